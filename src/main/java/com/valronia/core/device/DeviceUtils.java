/*
 * Reads device identity, build, screen and locale values from Android system services and Build
 * constants. Most methods take a Context, but the screen size comes from the shared AppContext.
 * Width and height both go through one private helper that fills a fresh DisplayMetrics from the
 * default display. The IMEI and display lookups catch any failure and fall back to an empty string
 * or to unfilled metrics, so those calls do not throw.
 */
package com.valronia.core.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.valronia.core.AppContext;

import java.util.Locale;

public class DeviceUtils {

    /**
     * 获取IMEI
     */
    public static String getImei(Context context) {
        // Starts empty so that any Throwable below, or a missing telephony service, still leaves
        // "" to return rather than null.
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
                // getDeviceId may give null; null and empty are both turned into "", so this
                // method never returns null.
                if (TextUtils.isEmpty(imei)) {
                    imei = "";
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        // The ANDROID_ID read from secure settings is passed through as is, including null.
        String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidID == null) {
            androidID = null;
        }
        return androidID;
    }

    /**
     * 获取机型
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 获取当前系统Android版本号
     */
    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        // Width of the default display in pixels, or 0 when the metrics lookup failed.
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕显示信息
     */
    private static DisplayMetrics getDisplayMetrics() {
        // A new instance on each call; if the window service lookup throws, it is returned
        // unfilled, so widthPixels and heightPixels read 0.
        final DisplayMetrics dm = new DisplayMetrics();
        try {
            final Display display = ((WindowManager) AppContext.INSTANCE.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            if (display != null) {
                display.getMetrics(dm);
            } else {
                // With no display, setToDefaults fills standard default values instead of leaving
                // the fields unset.
                dm.setToDefaults();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dm;
    }

    /**
     * 获取系统的语言+国家
     */
    public static String getLocale(Context context) {
        // The language comes from the app's current configuration, while the country comes from
        // the SIM and not from the locale.
        Locale locale = context.getResources().getConfiguration().locale;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String language = locale.getLanguage();
        String countryIso = telephonyManager.getSimCountryIso();
        // Both parts must be non-empty. For example, language "en" with SIM country "us" gives
        // "en-US"; any missing part gives the fixed "zh-CN".
        if (language != null && !"".equals(language) && countryIso != null && !"".equals(countryIso)) {
            return language + "-" + countryIso.toUpperCase(Locale.ROOT);
        }
        return "zh-CN";
    }
}
