/*
 * Horizontal scroll view that compares each move step's horizontal and vertical travel and, when
 * horizontal is at least as large, asks its ancestors not to intercept the gesture. The request is
 * cleared on up or cancel. Every event is still passed on to the superclass.
 */
package com.valronia.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.HorizontalScrollView
import kotlin.math.abs

class InterceptorHorizontalScrollView(context: Context?, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    /**
     * Last seen touch point; moves overwrite it, so each comparison covers one step, not the whole
     * drag.
     */
    private var downX = 0F
    private var downY = 0F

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
                    downX = event.x
                    downY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.x
                    val moveY = event.y
                    // Keep the parent from intercepting mostly horizontal moves
                    if (abs(moveX - downX) >= abs(moveY - downY)) {
                        requestDisallowInterceptTouchEvent(true)
                    }
                    // Example: reference (100, 100), move to (130, 110) gives 30 >= 10, so
                    // ancestors are told not to intercept; ties also count as horizontal.
                    downX = moveX
                    downY = moveY
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    // Gives interception back to ancestors once the gesture ends.
                    requestDisallowInterceptTouchEvent(false)
                }

                else -> {
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
