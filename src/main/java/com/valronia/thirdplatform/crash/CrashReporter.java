/*
 * Shared single instance that starts crash reporting with channel, version code and package name,
 * and passes the debug flag to the library.
 */
package com.valronia.thirdplatform.crash;

import android.content.Context;

import com.valronia.core.AppContext;
import com.valronia.core.device.AppUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * Bugly 服务接入
 */
public final class CrashReporter {

    public static final CrashReporter instance = new CrashReporter();

    /**
     * Chosen once when the class loads, so the id follows the debug flag at that moment only.
     */
    private static final String appId = AppContext.INSTANCE.isDebug() ? "YOUR_BUGLY_DEBUG_APP_ID" : "YOUR_BUGLY_RELEASE_APP_ID";

    private CrashReporter() {
    }

    public final void init() {
        Context context = AppContext.INSTANCE.getContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // 设置渠道
        strategy.setAppChannel(AppContext.INSTANCE.getChannel());
        // 设置版本
        strategy.setAppVersion(String.valueOf(AppUtils.getVersionCode(AppContext.INSTANCE.getContext())));
        // 设置包名
        strategy.setAppPackageName(AppUtils.getAppPackageName(context));
        // 设置进程名字: reports are uploaded from the main process only
        String processName = AppUtils.getProcessName(context);
        // Upload is allowed when the process name is unknown or equals the package name. A process
        // named with a suffix after the package name gets false.
        strategy.setUploadProcess(processName == null || processName.equals(context.getPackageName()));
        CrashReport.initCrashReport(context, appId, AppContext.INSTANCE.isDebug(), strategy);
    }

}
