/*
 * Application subclass that runs the base setup, then registers itself with AppResetManager's
 * lifecycle handling.
 */
package com.valronia.main;

import com.valronia.core.BaseApplication;

/**
 * 主 module 可能需要对 app 的生命周期进行一些动作
 */
public final class MainApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        AppResetManager.INSTANCE.registerLifecycle(this);
    }
}
