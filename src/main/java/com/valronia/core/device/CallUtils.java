package com.valronia.core.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Hands work to other apps: dialler, browser, app market, other apps by URL, system settings.
 * The open* methods answer whether an app took the intent.
 */
public class CallUtils {

    /**
     * Opens the dialler with the number filled in (a "tel:" URL or a plain number); nothing for
     * an empty number.
     */
    public static void dial(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Uri uri = Uri.parse(phone.startsWith("tel:") ? phone : "tel:" + phone);
        start(context, new Intent(Intent.ACTION_DIAL, uri));
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean openBrowser(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a URL that another app handles (e.g. "weixin://", "alipays://").
     */
    public static boolean openApp(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The market page of a package, or a "market:" URL as given.
     */
    public static boolean openMarket(Context context, String packageOrUrl) {
        if (TextUtils.isEmpty(packageOrUrl)) {
            return false;
        }
        String url = packageOrUrl.startsWith("market:") ? packageOrUrl : "market://details?id=" + packageOrUrl;
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * This app's page in the system settings (permissions).
     */
    public static boolean openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        return start(activity, intent);
    }

    public static boolean openLocationSettings(Activity activity) {
        return start(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
