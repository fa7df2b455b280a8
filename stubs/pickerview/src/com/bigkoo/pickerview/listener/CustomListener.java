/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Gets the picker's own layout once inflated, to wire its views. */
public interface CustomListener {
    void customLayout(View v);
}
