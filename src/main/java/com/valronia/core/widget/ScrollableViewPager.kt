/*
 * ViewPager whose paging can be switched off: while scrollable is false it never intercepts and
 * consumes every touch it receives without moving pages.
 */
package com.valronia.core.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

class ScrollableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    /**
     * 是否开启分页
     */
    var scrollable = false
        set(value) {
            field = value
            postInvalidate()
        }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollable) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (scrollable) {
            super.onTouchEvent(ev)
        } else {
            // Returning true consumes the event so it does not reach parents while paging is off.
            true
        }
    }
}
