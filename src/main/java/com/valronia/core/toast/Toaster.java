/*
 * Every public method funnels into show, which drops empty text, reposts itself to the main thread
 * when needed and then shows the toast on the application context.
 */
package com.valronia.core.toast;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.valronia.core.AppContext;

/**
 * Toasts from any thread; empty texts are not shown.
 */
public class Toaster {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showShortRes(@StringRes int resId) {
        show(AppContext.INSTANCE.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongRes(@StringRes int resId) {
        show(AppContext.INSTANCE.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Off the main thread the call is posted to the main looper and show runs again there,
        // where this check passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(text, duration);
                }
            });
            return;
        }
        // The application context lets a toast outlive the screen that asked for it without
        // holding that activity.
        Toast.makeText(AppContext.INSTANCE.getContext(), text, duration).show();
    }
}
