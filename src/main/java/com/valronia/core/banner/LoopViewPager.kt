package com.valronia.core.banner

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

/**
 * A ViewPager that loops over its pages and can page on by itself.
 *
 * With two or more pages the pager holds one extra page at each end (a copy of the last page
 * before the first, a copy of the first after the last), so item 1 is the first real page; when
 * a copy is reached the pager jumps to the real page it stands for. Page change listeners are
 * told real page positions (0 until the page count).
 */
class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs), BannerListener {

    private val handler = BannerHandler(this)
    private var interval = 5000L
    private var autoScroll = false
    private var loopAdapter: LoopAdapter<*>? = null
    private var lastSelected = -1
    private var selectionChanged = false
    private val wrappers = HashMap<OnPageChangeListener, OnPageChangeListener>()

    init {
        try {
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            field.set(this, FixedSpeedScroller(context, DecelerateInterpolator()))
        } catch (e: Exception) {
            // keeps the pager's own scroller
        }
        // Registered first, so it runs before the listeners added later. Swapping a copy for its
        // real page selects the same real page again; that selection is not passed on.
        super.addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val real = toReal(position)
                selectionChanged = real != lastSelected
                lastSelected = real
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == SCROLL_STATE_IDLE) {
                    jumpFromCopy()
                }
            }
        })
    }

    fun <T> setLoopAdapter(adapter: LoopAdapter<T>) {
        loopAdapter = adapter
        lastSelected = -1
        setAdapter(PagesAdapter(adapter))
    }

    fun setAutoScrollInterval(interval: Long) {
        this.interval = interval
    }

    fun startAutoScroll() {
        autoScroll = true
        handler.removeMessages(BannerHandler.MSG_BANNER_NEXT)
        handler.sendEmptyMessageDelayed(BannerHandler.MSG_BANNER_NEXT, interval)
    }

    fun stopAutoScroll() {
        autoScroll = false
        handler.removeMessages(BannerHandler.MSG_BANNER_NEXT)
    }

    override fun onNext() {
        if (realCount() > 1) {
            jumpFromCopy()
            setCurrentItem(currentItem + 1, true)
        }
        if (autoScroll) {
            handler.sendEmptyMessageDelayed(BannerHandler.MSG_BANNER_NEXT, interval)
        }
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val wrapper = object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                listener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                if (selectionChanged) {
                    listener.onPageSelected(toReal(position))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                listener.onPageScrollStateChanged(state)
            }
        }
        wrappers[listener] = wrapper
        super.addOnPageChangeListener(wrapper)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        wrappers.remove(listener)?.let { super.removeOnPageChangeListener(it) }
    }

    private fun jumpFromCopy() {
        val count = realCount()
        if (count <= 1) {
            return
        }
        when (currentItem) {
            0 -> setCurrentItem(count, false)
            count + 1 -> setCurrentItem(1, false)
        }
    }

    private fun realCount(): Int = loopAdapter?.getPages()?.size ?: 0

    private fun toReal(position: Int): Int {
        val count = realCount()
        return if (count <= 1) position else (position - 1 + count) % count
    }

    abstract class LoopAdapter<T> {
        abstract fun getPages(): List<T>?
        abstract fun createView(item: T, position: Int): View
        abstract fun bindView(view: View, item: T, index: Int)
    }

    private inner class PagesAdapter<T>(private val loop: LoopAdapter<T>) : PagerAdapter() {
        override fun getCount(): Int {
            val count = loop.getPages()?.size ?: 0
            return if (count > 1) count + 2 else count
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val real = toReal(position)
            val item = loop.getPages()!![real]
            val view = loop.createView(item, real)
            loop.bindView(view, item, real)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
