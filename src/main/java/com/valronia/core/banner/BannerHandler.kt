/*
 * Handler that turns banner-next messages into onNext calls on a listener that can be replaced or
 * cleared. Null or other messages are ignored.
 */
package com.valronia.core.banner

import android.os.Handler
import android.os.Message

class BannerHandler(private var listener: BannerListener?) : Handler() {
    fun setListener(listener: BannerListener?) {
        this.listener = listener
    }

    override fun handleMessage(msg: Message?) {
        val what: Int? = msg?.what

        when (what) {
            // MSG_BASE + 1 is MSG_BANNER_NEXT, which is 0x1001.
            MSG_BASE + 1 -> {
                listener?.onNext()
            }
        }
    }

    companion object Companion {
        const val MSG_BASE = 0x1000
        const val MSG_BANNER_NEXT = MSG_BASE + 1
    }
}
