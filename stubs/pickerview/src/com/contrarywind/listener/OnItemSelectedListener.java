/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
