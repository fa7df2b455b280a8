/*
 * IAppLifecycle adapter for ThirdPlatformLifecycle. It builds one instance when constructed and
 * forwards onCreate with its Context, getPriority and onTerminate to it unchanged.
 */
package com.valronia.lifecycle.proxy;

import android.content.Context;

import com.valronia.core.IAppLifecycle;
import com.valronia.thirdplatform.ThirdPlatformLifecycle;

public class Zuche$$ThirdPlatformLifecycle$$Proxy implements IAppLifecycle {
    private ThirdPlatformLifecycle mAppLifecycle = new ThirdPlatformLifecycle();

    public Zuche$$ThirdPlatformLifecycle$$Proxy() {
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
