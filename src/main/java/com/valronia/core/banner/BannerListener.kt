package com.valronia.core.banner

/**
 * Told by [BannerHandler] when the auto-scroll interval has passed.
 */
interface BannerListener {
    fun onNext()
}
