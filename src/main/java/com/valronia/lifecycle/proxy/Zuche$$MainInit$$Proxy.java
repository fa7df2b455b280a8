/*
 * IAppLifecycle adapter that owns one MainInit, created with the adapter, and forwards onCreate,
 * getPriority and onTerminate to it unchanged.
 */
package com.valronia.lifecycle.proxy;

import android.content.Context;

import com.valronia.core.IAppLifecycle;
import com.valronia.main.MainInit;

public class Zuche$$MainInit$$Proxy implements IAppLifecycle {
    private MainInit mAppLifecycle = new MainInit();

    public Zuche$$MainInit$$Proxy() {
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
