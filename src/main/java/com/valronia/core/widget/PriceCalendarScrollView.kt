/*
 * Scroll view that asks its ancestors not to intercept from touch-down until up or cancel,
 * whatever the drag direction, so no parent can take the gesture while it lasts. Events always
 * continue to the superclass.
 */
package com.valronia.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class PriceCalendarScrollView(context: Context?, attrs: AttributeSet?) : ScrollView(context, attrs) {

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action ?: super.dispatchTouchEvent(event)
        if (event != null) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // Set on every down with no direction check, so even horizontal drags stay
                    // here.
                    requestDisallowInterceptTouchEvent(true)

                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Releases the hold so later gestures can be intercepted again.
                    requestDisallowInterceptTouchEvent(false)
                }

                else -> {
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
