/*
 * newInstance stores the banners and the size in fields, and onCreateView hands them to a
 * BannerView built on the layout's pager and indicator. Resume and pause follow the fragment's
 * own, and destroying the view pauses and detaches the BannerView. Events reach binder through a
 * forwarding object that reads binder at the time of each event.
 */
package com.valronia.core.banner

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valronia.core.R

/**
 * Shows a list of banners as a looping carousel with indicator dots, sized width by height.
 * Clicks and selections go to [binder], which may be set after the fragment is added.
 */
class BannerFragment<T : IBannerProtocol> : Fragment() {

    /**
     * While this is null, clicks and selections are dropped.
     */
    var binder: BannerBinder<T>? = null

    private var banners: ArrayList<T>? = null
    private var bannerWidth = 0
    private var bannerHeight = 0
    private var bannerView: BannerView<T>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.corew_fragment_banner, container, false)
        // With no host activity, only the bare layout is returned. bannerView then stays null and
        // the later lifecycle calls do nothing.
        val host = activity ?: return root
        bannerView = BannerView.Builder<T>()
                .withActivity(host)
                .withFragment(this)
                .withViewPager(root.findViewById(R.id.vp_banner))
                .withIndicatorLayout(root.findViewById(R.id.ll_banner_indicator))
                .withBannerList(banners)
                .withWidth(bannerWidth)
                .withHeight(bannerHeight)
                .withListener(object : BannerBinder<T>() {
                    override fun onBannerItemClick(itemView: View, item: T, i: Int) {
                        binder?.bindView(itemView, item, i)
                    }

                    override fun onBannerSelected(item: T, i: Int) {
                        binder?.bind(item, i)
                    }
                })
                .build()
        bannerView?.attach()
        return root
    }

    override fun onResume() {
        super.onResume()
        bannerView?.resume()
    }

    override fun onPause() {
        bannerView?.pause()
        super.onPause()
    }

    override fun onDestroyView() {
        bannerView?.pause()
        bannerView?.detach()
        // Cleared so that calls made after the view is gone never reach the detached BannerView; a
        // new onCreateView builds a fresh one.
        bannerView = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun <T : IBannerProtocol> newInstance(banners: ArrayList<T>, width: Int, height: Int): BannerFragment<T> {
            val fragment = BannerFragment<T>()
            fragment.banners = banners
            fragment.bannerWidth = width
            fragment.bannerHeight = height
            return fragment
        }
    }
}
