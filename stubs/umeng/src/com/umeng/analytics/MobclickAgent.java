/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common): the served AAR's classes
 * fail JVM bytecode verification (class version 51 without stack map frames), so the app's page
 * statistics calls land here and are dropped; nothing is sent anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
