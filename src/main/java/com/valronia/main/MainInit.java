/*
 * App lifecycle hook with priority 1; at create and at terminate it does nothing but write an info
 * log line under the tag IAppLifecycle.
 */
package com.valronia.main;

import android.content.Context;

import com.valronia.core.IAppLifecycle;
import com.valronia.core.log.Logger;

public final class MainInit implements IAppLifecycle {

    @Override
    public void onCreate(Context context) {
        Logger.info("IAppLifecycle", "MainInit#onCreate()");
    }

    @Override
    public void onTerminate() {
        Logger.info("IAppLifecycle", "MainInit#onTerminate()");
    }

    @Override
    public int getPriority() {
        return 1;
    }
}
