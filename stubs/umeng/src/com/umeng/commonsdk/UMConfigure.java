/*
 * Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common), whose served classes fail JVM
 * bytecode verification: set-up calls are accepted and nothing leaves the app.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
