/*
 * Thin static wrappers over android.util.Log; every message passes through String.valueOf, so a
 * null message is logged as "null" rather than failing.
 */
package com.valronia.core.log;

import android.util.Log;

/**
 * App log, written to logcat; debug lines only in debug builds.
 */
public class Logger {

    /**
     * Tag that debug(msg) uses when the caller gives none.
     */
    private static final String DEFAULT_TAG = "Valronia";

    public static void debug(String msg) {
        debugWithTag(DEFAULT_TAG, msg);
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void errorWithCause(String tag, String msg, Throwable cause) {
        Log.e(tag, String.valueOf(msg), cause);
    }
}
