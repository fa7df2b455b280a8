/*
 * Wraps the pickerview library's TimePickerView as a wheel picker: show builds a fresh picker for
 * a range and a starting date, and the library's selection callback forwards the chosen Date to
 * the listener given at construction.
 */
package com.valronia.core.ui.picker.date;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date wheel picker between a first and a last day; hands the chosen date to the listener.
 */
public class DatePickerHelper {

    private final Context context;
    private final OnDateSelectedListener listener;
    /**
     * Replaced on each show call, so only the latest picker is kept.
     */
    private TimePickerView pickerView;

    public DatePickerHelper(Context context, OnDateSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * @param dateOnly true shows year, month and day; false also hour and minute
     */
    public void show(boolean dateOnly, Calendar min, Calendar selected, Calendar max, ViewGroup decorView) {
        // The type array switches the year, month, day, hour, minute and second wheels in that
        // order: dateOnly false adds hour and minute, and seconds never show. min and max bound
        // the wheels and selected is the starting value.
        pickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A null listener is allowed; the pick is then dropped.
                if (listener != null) {
                    listener.onDateSelected(date);
                }
            }
        })
                .setType(new boolean[]{true, true, true, !dateOnly, !dateOnly, false})
                .setRangDate(min, max)
                .setDate(selected)
                .setDividerColor(0)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setDecorView(decorView)
                .build();
        // Each call builds and shows a new picker, so show may be called again for another range.
        pickerView.show();
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }
}
