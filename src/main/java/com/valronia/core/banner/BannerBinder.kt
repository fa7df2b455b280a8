package com.valronia.core.banner

import android.view.View

/**
 * Receives a banner's clicks and selections. Callers hand in a click through [bindView] and a
 * selection through [bind]; subclasses answer in [onBannerItemClick] and [onBannerSelected].
 */
abstract class BannerBinder<T> {

    abstract fun onBannerItemClick(itemView: View, item: T, i: Int)

    abstract fun onBannerSelected(item: T, i: Int)

    fun bindView(itemView: View, item: T, i: Int) {
        onBannerItemClick(itemView, item, i)
    }

    fun bind(item: T, i: Int) {
        onBannerSelected(item, i)
    }
}
