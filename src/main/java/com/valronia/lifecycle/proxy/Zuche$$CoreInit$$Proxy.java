/*
 * IAppLifecycle adapter that owns one CoreInit, created with the adapter, and forwards onCreate,
 * getPriority and onTerminate to it unchanged.
 */
package com.valronia.lifecycle.proxy;

import android.content.Context;

import com.valronia.core.CoreInit;
import com.valronia.core.IAppLifecycle;

public class Zuche$$CoreInit$$Proxy implements IAppLifecycle {
    private CoreInit mAppLifecycle = new CoreInit();

    public Zuche$$CoreInit$$Proxy() {
    }

    @Override
    public void onCreate(Context context) {
        mAppLifecycle.onCreate(context);
    }

    @Override
    public int getPriority() {
        return mAppLifecycle.getPriority();
    }

    @Override
    public void onTerminate() {
        mAppLifecycle.onTerminate();
    }
}
