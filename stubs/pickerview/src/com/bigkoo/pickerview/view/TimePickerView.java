/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for year, month, day, hour, minute and second (those setType shows), starting at
 * setDate's date and kept inside setRangDate's range; hidden fields keep setDate's values.
 * Confirming hands the date to the OnTimeSelectListener.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final Calendar start;
    private final Calendar end;
    private final Calendar base;
    /** First value of each wheel. */
    private final int[] first = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        start = copy(options.startDate, 1900, 0, 1);
        end = copy(options.endDate, 2100, 11, 31);
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        base = clamp(date);
        addDefaultContent(6);
        for (int i = 0; i < 6; i++) {
            boolean shown = options.type == null || (i < options.type.length && options.type[i]);
            wheels.get(i).setVisibility(shown ? View.VISIBLE : View.GONE);
            final int next = i + 1;
            wheels.get(i).setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fill(next, read());
                }
            });
        }
        fill(0, base);
    }

    private static Calendar copy(Calendar source, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        if (source != null) {
            calendar.setTimeInMillis(source.getTimeInMillis());
        } else {
            calendar.set(year, month, day, month == 0 ? 0 : 23, month == 0 ? 0 : 59, month == 0 ? 0 : 59);
        }
        return calendar;
    }

    private Calendar clamp(Calendar date) {
        if (date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        } else if (date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
        return date;
    }

    /** The date the wheels show, hidden fields taken from setDate's date. */
    private Calendar read() {
        Calendar date = (Calendar) base.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            int value = first[i] + wheels.get(i).getCurrentItem();
            if (i == 2) {
                value = Math.min(value, date.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            date.set(FIELDS[i], wheels.get(i).getVisibility() == View.VISIBLE ? value : base.get(FIELDS[i]));
        }
        return date;
    }

    /** Refills wheels [from] to the last for [date]; year, month and day follow the range. */
    private void fill(int from, Calendar date) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        if (from <= 1) {
            // Month lengths differ: the day is set back once year and month are known.
            date.set(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = from; i < 6; i++) {
            if (i == 2) {
                date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            int low;
            int high;
            if (i == 0) {
                low = start.get(Calendar.YEAR);
                high = end.get(Calendar.YEAR);
            } else if (i == 1 || i == 2) {
                low = i == 1 ? 0 : 1;
                high = i == 1 ? 11 : date.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (sameUpTo(date, start, i)) {
                    low = start.get(FIELDS[i]);
                }
                if (sameUpTo(date, end, i)) {
                    high = end.get(FIELDS[i]);
                }
            } else {
                low = 0;
                high = i == 3 ? 23 : 59;
            }
            List<Integer> values = new ArrayList<>();
            for (int v = low; v <= high; v++) {
                values.add(i == 1 ? v + 1 : v);
            }
            first[i] = low;
            wheels.get(i).setAdapter(new ArrayWheelAdapter<>(values));
            int value = Math.max(low, Math.min(high, date.get(FIELDS[i])));
            wheels.get(i).setCurrentItem(value - low);
            date.set(FIELDS[i], value);
        }
    }

    /** Whether a and b have the same fields before wheel [index] (year, then month). */
    private static boolean sameUpTo(Calendar a, Calendar b, int index) {
        for (int i = 0; i < index; i++) {
            if (a.get(FIELDS[i]) != b.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSubmit(View v) {
        returnData(v);
    }

    public void returnData() {
        returnData(null);
    }

    private void returnData(View clicked) {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(clamp(read()).getTime(), clicked);
        }
    }
}
