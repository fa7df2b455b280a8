/*
 * Wraps ViewPager touch dispatch and interception in catch-all handlers that log any Throwable and
 * return false, so errors inside the pager's touch handling do not propagate to the caller.
 */
package com.valronia.core.widget.security

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import com.valronia.core.log.Logger

/**
 * 捕获触摸事件处理中的异常，避免崩溃
 */
class SecurityViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    companion object {
        private const val TAG = "SecurityViewPager"
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            Logger.info(TAG, "dispatchTouchEvent error:$e")
            // False reports the event as not handled, so that gesture is dropped rather than
            // crashing.
            false
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Throwable) {
            Logger.info(TAG, "onInterceptTouchEvent error:$e")
            false
        }
    }
}
