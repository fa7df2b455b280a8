/*
 * Shows card lists in tabbed pages and gates adding a new card behind identity verification.
 * initView builds the pager and tabs, wires the top bar and registers for EventBus. The right icon
 * shows a wait dialog and calls loadPersonalInfo, and the presenter answers with showUserInfo or
 * onUserInfoFailed. A verified user is routed to "/finance/bankcard" with the "name" extra that
 * screen requires; anyone else gets a dialog whose right button opens the verification upload
 * route. A bind-completed event moves the pager to the matching page.
 */
package com.valronia.finance.bankcard.list

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.FunctionDialog
import com.valronia.core.device.PixelUtil
import com.valronia.customer.api.ResourceIds
import com.valronia.customer.api.bean.UserInfo
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_bankcard_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/finance/bankcard/list")
class BankCardListActivity : MvpActivity<UserInfoPresenter>(), BankCardUserView {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_bankcard_list)
        initTabs()
        initTopViewListeners()
        registerEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        // Acts only while isActive(). TYPE_BANK_CARD selects page 1 and TYPE_CREDIT_CARD selects
        // page 0; other types leave the page unchanged.
        if (isActive()) {
            when (event.type) {
                EventBindCompleted.TYPE_BANK_CARD -> view_pager_car_card?.currentItem = 1
                EventBindCompleted.TYPE_CREDIT_CARD -> view_pager_car_card?.currentItem = 0
            }
        }
    }

    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    private fun initTabs() {
        top_view_back_title.setRightTextColor(R.color.color_FF969696)
        val activity = BankCardPagerAdapter(supportFragmentManager)
        view_pager_car_card.adapter = activity
        tab_car_select_card_section.setupWithViewPager(view_pager_car_card)
        tab_car_select_card_section.setNeedSwitchAnimation(true)
        val screenWidth = resources.displayMetrics.widthPixels
        // Indicator width is the screen width minus dip2px(40f), divided by three; for a
        // 1080-pixel screen where dip2px(40f) returns 120, that gives (1080 − 120) / 3 = 320.
        tab_car_select_card_section.setSelectedTabIndicatorWidth((screenWidth - PixelUtil.dip2px(40f)) / 3)
        // ViewPager keeps up to three pages on each side of the current one alive instead of
        // recreating them.
        view_pager_car_card.offscreenPageLimit = 3
        val strings = AppContext.getResources().getStringArray(R.array.finance_select_bankcard)
        val count = activity.count
        // Tab i is labelled with strings[i], so the finance_select_bankcard array needs at least
        // as many entries as the adapter has pages, or indexing throws.
        for (i in 0 until count) {
            val tab = tab_car_select_card_section.getTabAt(i)
            if (tab != null) {
                tab.setCustomView(R.layout.finance_bankcard_item_tab)
                val view = tab.customView
                // The non-null cast throws if the custom tab layout has no tv_type view.
                val tvType = view?.findViewById<TextView>(R.id.tv_type) as TextView
                tvType.text = strings[i].toString()
            }
        }
    }

    private fun initTopViewListeners() {
        top_view_back_title.setLeftImageClickListener {
            finish()
        }

        top_view_back_title.setRightImageClickListener {
            showWaitDialog(true)
            presenter.loadPersonalInfo()
        }
    }

    override fun showUserInfo(userInfo: UserInfo?) {
        // The binder is called even when userInfo is null, before the dialog is dismissed and
        // before the verification check.
        BankCardUserView.UserInfoBinder.bindUserInfo(this, userInfo)
        dismissWaitDialog()
        // A null userInfo is treated the same as an unverified user and gets the dialog.
        if (userInfo != null && userInfo.isIdVerified()) {
            ARouter.getInstance().build("/finance/bankcard")
                .withString("name", userInfo.name)
                .navigation()
        } else {
            // The left button uses the back text and the right uses the verify-now text;
            // VerifyDialogListener does nothing for left and routes to the upload page for right.
            val title = getString(ResourceIds.StringResourceIds.api_order_verify_auth_title)
            val message = getString(ResourceIds.StringResourceIds.api_order_verify_auth_content)
            val ok = getString(ResourceIds.StringResourceIds.api_order_verify_back)
            val cancel = getString(ResourceIds.StringResourceIds.api_order_verify_auth_now)
            showVerifyDialog(title, message, ok, cancel, VerifyDialogListener())
        }
    }

    private fun showVerifyDialog(title: String, message: String,
                                 left: String, right: String, listener: FunctionDialog.ButtonListener?) {
        val dialog = FunctionDialog(this)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setLeftText(left)
        dialog.setRightText(right)
        dialog.setListener(listener)
        DialogUtils.show(this, dialog)
    }

    class VerifyDialogListener : FunctionDialog.ButtonListener {
        override fun onLeftClick(dialog: FunctionDialog?, v: View?) {
        }

        override fun onRightClick(dialog: FunctionDialog?, v: View?) {
            ARouter.getInstance().build("/user/verified/upload")
                .navigation()
        }
    }

    /**
     * Failure only dismisses the wait dialog and shows no message from this screen.
     */
    override fun onUserInfoFailed() {
        dismissWaitDialog()
    }
}
