package com.valronia.core.ui;

import android.os.SystemClock;

/**
 * Hidden gate for debug entries: true on the fifth of five taps made within two seconds.
 */
public class DebugUtils {

    private static final int TAPS = 5;
    private static final long WINDOW_MILLIS = 2000;
    private static final long[] hits = new long[TAPS];

    public static synchronized boolean isTriggered() {
        System.arraycopy(hits, 1, hits, 0, TAPS - 1);
        hits[TAPS - 1] = SystemClock.uptimeMillis();
        if (hits[0] > 0 && hits[TAPS - 1] - hits[0] <= WINDOW_MILLIS) {
            java.util.Arrays.fill(hits, 0);
            return true;
        }
        return false;
    }
}
