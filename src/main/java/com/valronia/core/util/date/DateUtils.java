package com.valronia.core.util.date;

import com.valronia.core.ui.DateFormatter;

/**
 * Date text helpers for lists.
 */
public class DateUtils {

    /**
     * An API time ("yyyy-MM-dd HH:mm:ss") shown as "MM-dd HH:mm"; "" when it can't be read.
     */
    public static String formatTime(String apiTime) {
        long millis = DateFormatter.parseMillis(apiTime);
        return millis <= 0 ? "" : DateFormatter.format(DateFormatter.FORMAT_DISPLAY, null, millis);
    }
}
