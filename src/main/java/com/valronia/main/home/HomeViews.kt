/*
 * Builds home screen views: recommended car cards laid out in two columns, a banner fragment sized
 * to the screen, and a row of tappable banner tabs. Card width and image loading are left to a
 * posted RecommendCarRunnable. Tab clicks go through BannerClickListener to the shared binder.
 */
package com.valronia.main.home

import android.support.annotation.IdRes
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.rentalcarapp.R
import com.valronia.core.AppContext
import com.valronia.core.banner.BannerBinder
import com.valronia.core.banner.BannerFragment
import com.valronia.core.device.DeviceUtils
import com.valronia.core.device.PixelUtil
import com.valronia.customer.api.bean.AdBanner
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.main.bean.RecommendCar

object HomeViews {
    fun createRecommendCarView(activity: AppCompatActivity, container: ViewGroup, position: Int, recommendCar: RecommendCar): View {
        val rmb = AppContext.getString(R.string.text_rmb_format)
        // Inflating with the container but without attaching gives layout params of the
        // container's type. The cast to LinearLayout.LayoutParams below relies on this.
        val view = activity.layoutInflater.inflate(R.layout.main_include_home_recommed_car, container, false)
        val carIcon = view.findViewById<ImageView>(R.id.iv_recommend_car_type)
        val type = view.findViewById<TextView>(R.id.tv_recommend_car_type)
        val price = view.findViewById<TextView>(R.id.tv_recommend_car_type_price)
        view.post(RecommendCarRunnable(activity, view, carIcon, recommendCar))
        type.text = recommendCar.vehicleModelName ?: ""
        price.text = rmb.format(PriceFormatter.instance.formatCeil(recommendCar.averagePrice))

        val lp = view.layoutParams as LinearLayout.LayoutParams
        // Even positions form the left column with a 10dp left margin; odd positions form the
        // right column with a 10dp right margin. For example, position 3 gets right 10dp and left
        // 0.
        if (position % 2 == 0) {
            lp.leftMargin = PixelUtil.dip2px(10.0f)
            lp.rightMargin = PixelUtil.dip2px(0.0f)
        } else {
            lp.rightMargin = PixelUtil.dip2px(10.0f)
            lp.leftMargin = PixelUtil.dip2px(0.0f)
        }
        view.layoutParams = lp
        return view
    }

    fun showBannerFragment(activity: AppCompatActivity, @IdRes container: Int, banners: java.util.ArrayList<AdBanner>?, binder: BannerBinder<AdBanner>?) {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val view = activity.findViewById<View>(container)
        if (banners != null && banners.isNotEmpty()) {
            view.visibility = View.VISIBLE
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // Banner width is the screen width minus the container's side margins, and height is a
            // fixed ratio of that width. A 1080 px screen with 30 px margins on each side gives
            // width 1020 and height 348.
            val width = DeviceUtils.getScreenWidth() - (lp.leftMargin + lp.rightMargin)
            val height = (width * 0.34133333f).toInt()
            val fragment = BannerFragment.newInstance(banners, width, height)
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.replace(container, fragment)
            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved.
            transaction.commitAllowingStateLoss()
            // The binder is assigned after the commit call; a null binder is not assigned.
            binder?.let { fragment.binder = it }
        } else if (view != null) {
            view.visibility = View.GONE
        }

    }

    fun fillBannerTabs(activity: AppCompatActivity, bannerTabContainer: LinearLayout?, banners: java.util.ArrayList<AdBanner>?, binder: BannerBinder<AdBanner>?) {
        bannerTabContainer?.let { container ->
            container.removeAllViews()
            banners?.let { banners ->
                for (i in banners.indices) {
                    val banner = banners[i]
                    val tab = banner.infoName ?: ""
                    val v = createTabTextView(activity, tab, i == 0)
                    v.setOnClickListener(BannerClickListener(binder, v, banner, i))
                    container.addView(v)
                }
            }
        }
    }

    private fun createTabTextView(activity: AppCompatActivity, tabText: String, bold: Boolean): View {
        val tabView = TextView(activity)
        tabView.gravity = Gravity.CENTER
        // Each tab takes a quarter of the screen width, so four tabs fill it. For example, a 1080
        // px screen gives 270 px tabs.
        val width = (DeviceUtils.getScreenWidth() / 4f).toInt()
        val lp = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        tabView.layoutParams = lp
        tabView.text = tabText
        if (bold) {
            tabView.textSize = 18f
            val paint = tabView.paint
            paint.isFakeBoldText = true
            tabView.setTextColor(AppContext.getResources().getColor(R.color.color_FF1B1B1B))
        } else {
            tabView.textSize = 15f
            tabView.setTextColor(AppContext.getResources().getColor(R.color.color_FF969696))
        }
        return tabView
    }

}
