/*
 * Hosts the violation lists in a tabbed ViewPager. ViolationPagerAdapter supplies the pages, and
 * the tab layout is bound to the pager. Each resulting tab then gets a custom view, labelled by
 * index from the user_select_violation string array. The top bar's left button closes the screen,
 * and its right text opens a web page of rules through ARouter.
 */
package com.valronia.user.violation.list

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.device.PixelUtil
import com.valronia.user.R
import kotlinx.android.synthetic.main.user_activity_violation.*

@Route(path = "/user/violation/list")
class ViolationListActivity : BaseActivity() {
    private var context: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before initViewPager and initListeners, because both use the
        // synthetic view accessors from it.
        setContentView(R.layout.user_activity_violation)

        context = this
        initViewPager()
        initListeners()
    }

    private fun initViewPager() {
        val viewPagerAdapter = ViolationPagerAdapter(supportFragmentManager)

        view_pager_car_card.adapter = viewPagerAdapter


        // The tabs are created from the adapter's pages here, so this must run before the getTabAt
        // loop below.
        tab_car_select_time_section.setupWithViewPager(view_pager_car_card)

        //添加数据不规则来滑动的场景所有tab同时动画
        tab_car_select_time_section.setNeedSwitchAnimation(true)

        /**设置选中tab指示宽度*/
        tab_car_select_time_section.setSelectedTabIndicatorWidth((resources.displayMetrics.widthPixels - PixelUtil.dip2px(40f)) / 3)

        // 设置缓存
        view_pager_car_card.setOffscreenPageLimit(3)
        // The array needs at least getCount() entries, or typeArr[i] throws for the extra tabs.
        val typeArr = AppContext.getResources().getStringArray(R.array.user_select_violation)

        for (i in 0 until viewPagerAdapter.getCount()) {
            val tab = tab_car_select_time_section.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.user_violation_item_tab)
                // The cast to a non-null TextView throws if the custom view has no tv_type view.
                val textView = tab.getCustomView()?.findViewById<View>(R.id.tv_type) as TextView
                textView.text = typeArr[i].toString()
            }
        }
    }

    private fun initListeners() {
        /**
         * topView 左标题回调
         */
        top_view_back_title.setLeftImageClickListener { finish() }

        /**
         * topView 右标题回调
         */
        top_view_back_title.setRightTextClickListener {
            // This opens the "/web/web" route, passing the page address and the localized title as
            // string extras.
            ARouter.getInstance().build("/web/web")
                    .withString("url", "https://h5.example/h5/lllegalRules.html")
                    .withString("title", resources.getString(R.string.user_rule_description_web_title))
                    .navigation()
        }
    }
}
