/*
 * Application lifecycle hook with priority 10 that starts crash reporting on create. Both
 * callbacks log their call, and termination does nothing else.
 */
package com.valronia.thirdplatform;

import android.content.Context;

import com.valronia.core.IAppLifecycle;
import com.valronia.core.log.Logger;
import com.valronia.thirdplatform.crash.CrashReporter;

/**
 * 所有第三方服务初始化 回调
 */
public class ThirdPlatformLifecycle implements IAppLifecycle {

    @Override
    public int getPriority() {
        // Fixed priority value handed to the lifecycle framework.
        return 10;
    }

    @Override
    public void onCreate(Context context) {
        Logger.info("IAppLifecycle", "ThirdPlatformLifecycle#onCreate()");
        // 初始化 腾讯Bugly
        CrashReporter.instance.init();
    }

    @Override
    public void onTerminate() {
        Logger.info("IAppLifecycle", "ThirdPlatformLifecycle#onTerminate()");
    }

}
