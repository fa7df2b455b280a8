/*
 * Text view that debounces taps by swallowing any touch-down arriving less than 2000 ms after the
 * last accepted one, so the superclass never sees it and no click starts. Only accepted downs
 * update the stored time.
 */
package com.valronia.core.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.MotionEvent
import com.valronia.core.log.Logger

class FunctionTextView(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    companion object {
        private const val TAG = "FunctionTextView"
    }

    /**
     * Wall-clock millis of the last accepted down; starting at 0 lets the first tap through.
     */
    private var lastClickTime = 0L

    init {
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context?, attrs: AttributeSet?) {
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {

        // Swallow a touch-down that comes within 2 seconds of the last accepted one
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val now = System.currentTimeMillis()
            // Example: accepted at 10000, a down at 11500 gives 1500 < 2000 and is swallowed; one
            // at 12000 passes.
            if (now - lastClickTime < 2000L) {
                Logger.info(TAG, "FunctionTextView click is fast")
                // Returning true marks the down consumed.
                return true
            } else {
                Logger.info(TAG, "FunctionTextView click is valid")
                lastClickTime = now
            }
        }

        return super.dispatchTouchEvent(event)
    }
}
