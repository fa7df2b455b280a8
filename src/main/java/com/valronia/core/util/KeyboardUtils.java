/*
 * Hides the soft keyboard when a touch-down lands outside the focused EditText; it is meant to be
 * passed each touch event an activity receives. Only ACTION_DOWN events are checked. The keyboard
 * is hidden through the focused view's window token, using the shared AppContext's input method
 * service.
 */
package com.valronia.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valronia.core.AppContext;

public class KeyboardUtils {

    /**
     * 如果点击屏幕不是EditView的区域，则隐藏键盘
     */
    public static void hideSoftInputIfTouchOutside(Activity activity, MotionEvent ev) {
        if (activity == null || ev == null || ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }

        final View view = activity.getCurrentFocus();
        if (view != null && isTouchOutsideEditText(view, ev)) {
            IBinder token = view.getWindowToken();
            hideSoftInput(token);
        }
    }

    private static boolean isTouchOutsideEditText(View v, MotionEvent ev) {
        boolean touchOutSide = false;
        // Focus on anything other than an EditText counts as inside, so the keyboard is left
        // alone.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};

            v.getLocationInWindow(leftTop);

            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int left = leftTop[0];
            int right = left + v.getWidth();
            // The strict comparisons make points on the border count as outside. For example, with
            // left 100 and width 200, x=100 and x=300 are outside, while x=150 is inside.
            if (!(ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                touchOutSide = true;
            }
        }
        return touchOutSide;
    }

    /**
     * 操作输入法隐藏
     */
    private static void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) AppContext.INSTANCE.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that the user explicitly forced open still
            // showing.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
