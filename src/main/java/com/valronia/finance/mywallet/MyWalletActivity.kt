/*
 * Shows the user's wallet balance, coupon count and bank card count, and opens the coupon and bank
 * card pages through ARouter. The screen asks MyWalletPresenter for data while a wait dialog is
 * shown. The presenter answers through showWallet or showNoWallet, both of which close the dialog.
 * The screen is registered on EventBus between initView and onDestroy, so an EventBindCompleted
 * event reloads the wallet.
 */
package com.valronia.finance.mywallet

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Wallet
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.finance.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description 我的钱包页

 */
@Route(path = "/finance/mywallet")
class MyWalletActivity : MvpActivity<MyWalletPresenter>(), View.OnClickListener, WalletView {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_my_wallet)
        // The registration is paired with unregister in onDestroy; without that pairing the bus
        // would keep delivering events to a destroyed Activity.
        EventBus.getDefault().register(this)
        showWaitDialog(true)
        presenter?.loadWallet()
        initListeners()
    }

    private fun initListeners() {
        findViewById<TopView>(R.id.top_wallet_view).setLeftImageClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_user_coupon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_user_bank_card).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        val id = v.id
        if (id == R.id.ll_user_coupon) { //我的优惠券
            ARouter.getInstance().build("/finance/coupon").navigation()
        } else if (id == R.id.ll_user_bank_card) {//银行卡
            ARouter.getInstance().build("/finance/bankcard/list").navigation()
        }
    }

    /**
     * This runs on the main thread, so loadWallet is started there. No wait dialog is shown for
     * this reload, and the counts update when the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        presenter?.loadWallet()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * A null wallet sets every text to null, which blanks all three fields.
     */
    override fun showWallet(wallet: Wallet?) {
        dismissWaitDialog()
        findViewById<TextView>(R.id.tv_balance)?.text = wallet?.balance
        findViewById<TextView>(R.id.tv_user_coupon_num)?.text = wallet?.couponNum
        findViewById<TextView>(R.id.tv_user_bank_card_num)?.text = wallet?.bankcardNum
    }

    /**
     * Only the dialog is closed, so any values shown earlier stay on screen.
     */
    override fun showNoWallet() {
        dismissWaitDialog()
    }
}
