/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Receives the chosen positions of the three columns (0 for a column not shown). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
