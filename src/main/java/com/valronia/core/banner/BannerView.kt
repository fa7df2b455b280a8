/*
 * Shows a list of banners in a looping pager with a row of indicator dots and optional auto
 * scrolling. The Builder collects the pager, dot row, banner list, size, interval, item layout and
 * listener, and build copies them into a BannerView. Calling attach sizes the pager, registers
 * this object for page changes and fills the pager. Filling hides the pager for a null or empty
 * list, adds one dot per banner when there are several, and installs a loop adapter that inflates
 * layoutRes and loads each banner's image URL with GlideLoader. After that, resume, pause and
 * autoScroll drive the pager's auto scroll, onPageSelected moves the highlighted dot and informs
 * the listener, and detach unregisters.
 */
package com.valronia.core.banner

import android.support.annotation.LayoutRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.os.Handler
import android.os.Looper
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.valronia.core.R
import com.valronia.core.glide.GlideLoader
import com.valronia.core.log.Logger

class BannerView<T : IBannerProtocol> : ViewPager.OnPageChangeListener {
    private var width = 0
    private var height = 0
    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null
    private var viewPager: LoopViewPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var bannerList: ArrayList<T>? = null
    private var listener: BannerBinder<T>? = null
    /**
     * Default 5000, handed to the pager's setAutoScrollInterval only when there are two or more
     * banners.
     */
    private var interval: Long = 5000
    @LayoutRes
    private var layoutRes = R.layout.layout_banner_item

    /**
     * Bound to the main looper, so autoScrollLater's work runs on the UI thread once the current
     * message has finished.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object

    /**
     * Holds the same settings as the banner. Nothing is required and build copies every field as
     * is, so a missing pager makes attach, resume and pause do nothing.
     */
    class Builder<B : IBannerProtocol> {
        private var width = 0
        private var height = 0
        private var activity: FragmentActivity? = null
        private var fragment: Fragment? = null
        private var viewPager: LoopViewPager? = null
        private var indicatorLayout: LinearLayout? = null
        private var bannerList: ArrayList<B>? = null
        private var listener: BannerBinder<B>? = null
        private var interval: Long = 5000
        @LayoutRes
        private var layoutRes = R.layout.layout_banner_item

        fun withWidth(width: Int): Builder<B> {
            this.width = width
            return this
        }

        fun withHeight(height: Int): Builder<B> {
            this.height = height
            return this
        }

        fun withActivity(activity: FragmentActivity): Builder<B> {
            this.activity = activity
            return this
        }

        fun withFragment(fragment: Fragment): Builder<B> {
            this.fragment = fragment
            return this
        }

        fun withViewPager(viewPager: LoopViewPager): Builder<B> {
            this.viewPager = viewPager
            return this
        }

        fun withIndicatorLayout(indicatorLayout: LinearLayout): Builder<B> {
            this.indicatorLayout = indicatorLayout
            return this
        }

        fun withBannerList(bannerList: ArrayList<B>?): Builder<B> {
            this.bannerList = bannerList
            return this
        }

        fun withInterval(interval: Long): Builder<B> {
            this.interval = interval
            return this
        }

        fun withListener(listener: BannerBinder<B>?): Builder<B> {
            this.listener = listener
            return this
        }

        fun withLayoutRes(@LayoutRes layoutRes: Int): Builder<B> {
            this.layoutRes = layoutRes
            return this
        }

        fun build(): BannerView<B> {
            val bannerView = BannerView<B>()
            bannerView.activity = activity
            bannerView.fragment = fragment
            bannerView.bannerList = bannerList
            bannerView.width = width
            bannerView.height = height
            bannerView.viewPager = viewPager
            bannerView.indicatorLayout = indicatorLayout
            bannerView.listener = listener
            bannerView.interval = interval
            bannerView.layoutRes = layoutRes
            return bannerView
        }
    }

    fun attach() {
        viewPager?.let {
            it.addOnPageChangeListener(this)
            // Precondition: the pager's existing layout params must be FrameLayout.LayoutParams,
            // or this cast throws. A width or height left at 0 by the builder is applied as given.
            val layoutParams = it.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = width
            layoutParams.height = height
            it.layoutParams = layoutParams
        }

        updateViews()
    }

    fun detach() {
        // Only unregisters page changes; auto scroll keeps running until pause or
        // autoScroll(false).
        viewPager?.removeOnPageChangeListener(this)
    }

    fun resume() {
        startLoop()
    }

    fun pause() {
        stopLoop()
    }

    fun autoScroll(enable: Boolean) {
        if (enable) {
            startLoop()
        } else {
            stopLoop()
        }
    }

    fun autoScrollLater(enable: Boolean) {
        // Posting defers the change until the main thread is free, and the guard then checks at
        // that later moment whether the activity is finishing or the fragment detached.
        handler.post { updateAutoScroll(enable) }
    }

    private fun updateAutoScroll(enable: Boolean) {
        if (activity?.isFinishing == true ||
                fragment?.isDetached == true ||
                viewPager == null ||
                bannerList == null ||
                (bannerList?.size ?: 0) <= 1) {
            return
        }
        if (enable) {
            viewPager?.startAutoScroll()
        } else {
            viewPager?.stopAutoScroll()
        }
    }

    private fun startLoop() {
        // A list of zero or one banner never scrolls, so start and stop do nothing then.
        if (viewPager == null || bannerList == null || (bannerList?.size ?: 0) <= 1) {
            return
        }

        viewPager?.startAutoScroll()
    }

    private fun stopLoop() {
        if (viewPager == null || bannerList == null || (bannerList?.size ?: 0) <= 1) {
            return
        }

        viewPager?.stopAutoScroll()
    }

    private fun updateViews() {
        if (viewPager == null) {
            return
        }

        // A null or an empty list hides the pager and returns before the old dots and adapter are
        // touched, so those stay in place.
        if (bannerList == null) {
            viewPager?.visibility = View.GONE
            return
        }

        if (bannerList?.size == 0) {
            viewPager?.visibility = View.GONE
            return
        }

        viewPager?.visibility = View.VISIBLE

        // Old dots are cleared on every call so a repeated attach does not duplicate them; a
        // single banner gets no dots.
        indicatorLayout?.removeAllViews()
        bannerList?.let {
            if (it.size > 1) {
                val layoutParams = createIndicatorParams()

                for (index in it.indices) {
                    val item = it[index]
                    addIndicator(layoutParams, index)
                }
            }
        }

        setupViewPager()
    }

    private fun setupViewPager() {
        val pager = viewPager ?: return
        try {
            // The adapter reads bannerList each time it is asked, so it returns whatever list this
            // banner view holds at that moment.
            pager.setLoopAdapter(object: LoopViewPager.LoopAdapter<T>() {
                override fun getPages(): List<T>? {
                    return bannerList
                }

                override fun createView(banner: T, position: Int): View {
                    // The layout is inflated through the activity when there is one, otherwise
                    // through the pager's context.
                    val view = (activity?.layoutInflater ?: LayoutInflater.from(pager.context)).inflate(layoutRes, pager, false)
                    if (view != null) {
                        // A click passes the inflated view, its banner and the adapter position to
                        // the listener's bindView, but only while both the listener and the list
                        // are set.
                        view.setOnClickListener {
                            val clickListener = listener
                            if (clickListener != null && bannerList != null) {
                                clickListener.bindView(view, banner, position)
                            }
                        }
                    }

                    return view!!
                }

                override fun bindView(view: View, banner: T, index: Int) {
                    val imageView = view.findViewById<ImageView>(R.id.bannerImageItem)

                    // Images load only when an activity was given; with only a fragment set, no
                    // image is loaded.
                    activity?.let {
                        GlideLoader.loadImage(it, banner.getBannerImageUrl(),
                                R.drawable.image_place_holder, imageView,
                                10)
                    }
                }
            })

            bannerList?.let {
                if (it.size > 1) {
                    // Keeping as many offscreen pages as there are banners keeps every page alive
                    // instead of recreating it. For example, 4 banners give a limit of 4, start at
                    // item 1 without animation to match the index + 1 mapping used by the dots,
                    // then auto scroll at the configured interval.
                    pager.offscreenPageLimit = it.size
                    pager.setCurrentItem(1,false)
                    pager.setAutoScrollInterval(interval)
                    pager.startAutoScroll()
                } else if (it.size == 1) {
                    pager.currentItem = 0
                }
            }
        } catch (e: Exception) {
            // Any exception during setup is logged under the Banner tag and swallowed, leaving the
            // pager set up only as far as it got.
            Logger.error("Banner", "setViewPagerAttributes:$e")
        }
    }

    private fun createIndicatorParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        // With an activity each side gets 2 dp; for example, density 3.0 gives 2*3+0.5=6.5,
        // truncated to 6 px. Without an activity the margins are 6 raw pixels.
        activity?.let {
            layoutParams.leftMargin = this.dpToPx(it, 2f)
            layoutParams.rightMargin = this.dpToPx(it, 2f)
        } ?: {
            layoutParams.leftMargin = 6
            layoutParams.rightMargin = 6
        } ()

        return layoutParams
    }

    private fun dpToPx(context: Context, dpf: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds positive values to the nearest pixel; density 1.5 gives
        // 3.0+0.5=3.5, truncated to 3.
        return (dpf * scale + 0.5f).toInt()
    }

    // Adds one indicator dot; clicking it shows the banner at the same index.
    private fun addIndicator(layoutParams: LinearLayout.LayoutParams, index: Int) {
        val imageView = ImageView(activity)
        imageView.setOnClickListener {
            // Pager item 0 is the copy of the last banner, so banner index sits at item index + 1.
            viewPager?.currentItem = index + 1
        }
        imageView.layoutParams = layoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // The first dot starts highlighted.
        if (index == 0) {
            imageView.setImageResource(R.drawable.circle_banner_checked)
        } else {
            imageView.setImageResource(R.drawable.circle_banner_normal)
        }

        indicatorLayout?.addView(imageView)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Highlights the dot whose child index equals the reported pager position and resets all
        // the others.
        indicatorLayout?.let {
            for (idx in 0 until it.childCount) {
                val imageView = it.getChildAt(idx) as ImageView
                if (idx == position) {
                    imageView.setImageResource(R.drawable.circle_banner_checked)
                } else {
                    imageView.setImageResource(R.drawable.circle_banner_normal)
                }
            }
        }

        val selectListener = listener
        val list = bannerList
        // The listener's bind receives the banner at that same position in bannerList, together
        // with the position.
        if (selectListener != null && list != null) {
            selectListener.bind(list[position], position)
        }
    }
}
