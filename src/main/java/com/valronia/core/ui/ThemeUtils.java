/*
 * Reads one boolean or colour attribute from a context's theme: each method resolves a single
 * attribute into a TypedArray, reads index 0 and recycles the array in a finally block.
 */
package com.valronia.core.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;

/**
 * Reads attributes of a context's theme.
 */
public class ThemeUtils {

    public static boolean getThemeBoolean(Context context, @AttrRes int attr, boolean defValue) {
        // A one-element attribute array puts the value at index 0; defValue comes back when the
        // theme leaves attr unset.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getBoolean(0, defValue);
        } finally {
            a.recycle();
        }
    }

    public static int getThemeColor(Context context, @AttrRes int attr, int defValue) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
