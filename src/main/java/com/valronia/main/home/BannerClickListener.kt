/*
 * Click listener for one banner tab. When tapped, it passes its tab view, banner and index to the
 * optional binder's bindView.
 */
package com.valronia.main.home

import android.view.View
import com.valronia.core.banner.BannerBinder
import com.valronia.customer.api.bean.AdBanner

internal class BannerClickListener(private val binder: BannerBinder<AdBanner>?, private val tabView: View, private val banner: AdBanner, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        binder?.bindView(tabView, banner, position)
    }
}
