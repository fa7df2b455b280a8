/*
 * A Scroller that makes every scroll last the stored duration of 750, whatever the caller asks
 * for. The four-argument startScroll routes through the five-argument one, which substitutes that
 * stored value.
 */
package com.valronia.core.banner

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

class FixedSpeedScroller: Scroller {
    private var duration: Int = 750

    companion object {}

    constructor(context: Context, interpolator: Interpolator): super(context, interpolator) {
        this.duration = 750
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
        startScroll(startX, startY, dx, dy, duration)
    }

    // Always scrolls with the fixed duration, ignoring the requested one.
    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }
}
