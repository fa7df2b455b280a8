/*
 * Wraps a fixed text for the picker library; getMessage and getPickerViewText return the same
 * string.
 */
package com.valronia.core.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One text option of the option picker.
 */
public class WheelMessage implements IPickerViewData {

    /**
     * Final, so an option's text cannot change after construction.
     */
    private final String message;

    public WheelMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getPickerViewText() {
        return message;
    }
}
