package com.valronia.core.ui.picker.date;

import android.content.Context;

/**
 * The date picker under the name the relet page uses; see {@link DatePickerHelper}.
 */
public class DatePicker extends DatePickerHelper {

    public interface Listener extends OnDateSelectedListener {
    }

    public DatePicker(Context context, Listener listener) {
        super(context, listener);
    }
}
