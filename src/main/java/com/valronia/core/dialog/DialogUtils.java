package com.valronia.core.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows and dismisses dialogs only while their activity is still there, so a late call after the
 * page closed neither leaks a window nor throws.
 */
public class DialogUtils {

    public static void show(Activity activity, Dialog dialog) {
        if (dialog == null || !isUsable(activity) || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    public static void dismiss(Activity activity, Dialog dialog) {
        if (dialog == null || !isUsable(activity) || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        show(activity, dialog);
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        dismiss(activity, dialog);
    }

    private static boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
