/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.contrarywind.interfaces;

/** An item that tells the wheel the text to show for it. */
public interface IPickerViewData {
    String getPickerViewText();
}
