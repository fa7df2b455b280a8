package com.valronia.core.ui;

import com.valronia.core.AppContext;
import com.valronia.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date and time texts of the app: the API's time format, the screens' date/time/weekday forms and
 * the rental duration.
 */
public class DateFormatter {

    /** Times as the API sends and takes them. */
    public static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
    /** Car list query times. */
    public static final String FORMAT_QUERY = "yyyy-MM-dd HH:mm";
    /** Times handed to the order pages. */
    public static final String FORMAT_ORDER = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DAY = "yyyy-MM-dd";
    public static final String FORMAT_DATE = "MM月dd日";
    public static final String FORMAT_TIME = "HH:mm";
    public static final String FORMAT_DISPLAY = "MM月dd日 HH:mm";
    public static final String FORMAT_LOG_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

    private static final String[] PARSE_FORMATS = {FORMAT_FULL, FORMAT_QUERY, FORMAT_DAY};
    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * @param timeZone null for the device's zone
     */
    public static String format(String pattern, TimeZone timeZone, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(millis));
    }

    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * An API time (FORMAT_FULL, or without seconds, or a bare day) in milliseconds; 0 when empty or
     * unreadable.
     */
    public static long parseMillis(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        for (String pattern : PARSE_FORMATS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim()).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return 0;
    }

    /**
     * "周一" ... "周日".
     */
    public static String formatWeekday(long millis) {
        return format("EEE", null, millis);
    }

    /**
     * "今天" or "明天" for those days, else the weekday; "" for null.
     */
    public static String formatDayLabel(Long millis) {
        if (millis == null) {
            return "";
        }
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        int diff = day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && diff == 0) {
            return AppContext.INSTANCE.getString(R.string.core_today);
        }
        if (day.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
            return AppContext.INSTANCE.getString(R.string.core_tomorrow);
        }
        return formatWeekday(millis);
    }

    /**
     * Rental length from start to end, as the backend prices it: hours rounded up, whole days,
     * and left-over hours above thresholdHours (or a period under a day) counting as one more
     * day. "3天" or "3天2小时".
     */
    public static String formatDuration(long end, long start, int thresholdHours) {
        long hours = Math.max(1, (end - start + HOUR - 1) / HOUR);
        long days = hours / 24;
        long rest = hours % 24;
        if (rest > thresholdHours || days == 0) {
            days++;
            rest = 0;
        }
        if (rest == 0) {
            return AppContext.INSTANCE.getResources().getString(R.string.core_duration_days, days);
        }
        return AppContext.INSTANCE.getResources().getString(R.string.core_duration_days_hours, days, rest);
    }
}
