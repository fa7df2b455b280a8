/*
 * Hosts the medium- and long-term rental picker as three tabbed pages, one per rental period. The
 * pickup and return shops arrive as intent extras and go to the pager adapter, which hands them to
 * every page. The activity registers with EventBus in onCreate and unregisters in onDestroy, and
 * any EventSignal it receives closes the screen. The title bar's left image closes the screen, and
 * its right text opens the rental rules in a web page through ARouter.
 */
package com.valronia.choice.packet

import android.os.Bundle
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.activity.BaseActivity
import com.valronia.choice.R
import com.valronia.core.AppContext
import com.valronia.core.device.PixelUtil
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventSignal
import kotlinx.android.synthetic.main.choice_activity_packet.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 中长租选车主页
 */
@Route(path = "/choice/packet")
class PacketRentalActivity : BaseActivity() {
    private var extractShop: Shop? = null
    private var repayShop: Shop? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choice_activity_packet)
        // Registration must happen before events can reach onEventOrderConfirmToPay, and it is
        // undone in onDestroy.
        registerEventBus()
        // If an extra is absent, the cast yields null, and each page then starts without that
        // shop.
        extractShop = intent.getSerializableExtra("extract_shop") as Shop?
        repayShop = intent.getSerializableExtra("repay_shop") as Shop?
        setupTabs()
        setupTopView()
    }

    private fun setupTabs() {
        val adapter = RentalPagerAdapter(supportFragmentManager, extractShop, repayShop)
        view_pager_car_card.adapter = adapter
        tab_car_select_time_section.setupWithViewPager(view_pager_car_card)
        tab_car_select_time_section.setNeedSwitchAnimation(false)
        // Each indicator gets one third of the screen width minus 40dp. For example, if
        // dip2px(40f) gives 120 on a 1080-pixel-wide screen, each indicator is (1080 - 120) / 3 =
        // 320 px.
        tab_car_select_time_section.setSelectedTabIndicatorWidth((resources.displayMetrics.widthPixels - PixelUtil.dip2px(40f)) / 3)
        // With three pages and a limit of 3, every page is kept alive, so switching tabs does not
        // rebuild a page's form.
        view_pager_car_card.offscreenPageLimit = 3
        tab_car_select_time_section.currentVpSelectedListener?.setSmoothScroll(false)
        val titles = AppContext.getResources().getStringArray(R.array.car_select_car_time)
        val content = AppContext.getResources().getStringArray(R.array.car_select_car_start_rent)
        // titles[i] and content[i] are read for each adapter position, so both string arrays need
        // at least adapter.count entries.
        for (i in 0 until adapter.count) {
            val tab = tab_car_select_time_section.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.choice_item_tab_car_select)
                // If the custom tab layout has no tv_time or tv_start_rental view, setup stops
                // here with an exception.
                val titleView = tab.customView?.findViewById<TextView>(R.id.tv_time)
                        ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
                val contextView = tab.customView?.findViewById<TextView>(R.id.tv_start_rental)
                        ?: throw TypeCastException("null cannot be cast to non-null type android.widget.TextView")
                titleView.text = titles[i].toString()
                contextView.text = content[i].toString()
            }
        }
    }

    private fun setupTopView() {
        top_view_back_title.setLeftImageClickListener {
            finish()
        }
        // The page title comes from a string resource, and the URL is passed as an extra to the
        // "/web/web" route.
        top_view_back_title.setRightTextClickListener {
            ARouter.getInstance().build("/web/web")
                    .withString("url", "https://h5.carrental.example/h5/setCarRentalRules.html")
                    .withString("title", this.getString(R.string.rule_description_title))
                    .navigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * This runs on the main thread for any EventSignal posted while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOrderConfirmToPay(event: EventSignal) {
        finish()
    }

    companion object {

    }
}
