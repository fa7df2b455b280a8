/*
 * Shows the screen after a successful car pickup and sends the user on from it. The home button
 * opens the home screen. The route button, the top bar's back icon and the system back key all
 * open the order list with FLAG_ACTIVITY_CLEAR_TOP. Every path then finishes this activity.
 */
package com.valronia.order.check

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.widget.TopView
import com.valronia.order.R

/**
 * 取车成功页
 */
@Route(path = "/order/check/rent/success")
class RentCarSuccessActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity_rent_car_success)
        initListeners()
    }

    private fun initListeners() {
        // The top bar's back icon goes through onBackPressed, so it takes the same order-list
        // route as the system back key.
        findViewById<TopView>(R.id.top_view_back_title).setLeftImageClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_look_route).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable, so v?.id is null for a null view and neither branch runs.
        when (v?.id) {
            // 返回首页
            R.id.tv_back_home -> {
                AppContext.navigateToHome(this, 2)
                // Finishing here removes this success screen from the stack once home is opened.
                finish()
            }
            // 查看行程
            R.id.tv_look_route -> {
                // FLAG_ACTIVITY_CLEAR_TOP brings an order list already in the task to the front
                // and clears the activities above it, instead of stacking a second copy.
                ARouter.getInstance().build("/order/list").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation()
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back never simply returns to the previous screen; it opens the order list first and then
        // closes this activity.
        ARouter.getInstance().build("/order/list").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
        finish()
        super.onBackPressed()
    }
}
