/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
