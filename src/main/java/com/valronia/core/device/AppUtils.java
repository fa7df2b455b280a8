/*
 * Reads this app's package name, version and current process name from a Context, returning
 * fallback values instead of throwing.
 */
package com.valronia.core.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Facts about the installed app and its process.
 */
public class AppUtils {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "" when the package can't be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package without a versionName also yields "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Name of the process this code runs in (the package name for the main process).
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list skips the search and falls through to the
        // package name.
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        // Fallback when no running entry has this process's pid.
        return context.getPackageName();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for basic PackageInfo; NameNotFoundException becomes null for both
            // version getters.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
