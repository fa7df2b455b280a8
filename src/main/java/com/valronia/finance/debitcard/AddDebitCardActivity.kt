/*
 * Collects the reserved phone number for binding a debit card whose number, type, code and name
 * come from intent extras, and finishes at once when any of them is missing. The Next button
 * validates the trimmed phone through DebitCardPresenter, shows a wait dialog and starts the bind.
 * The presenter reads the card data and the phone back through the DebitCardView getters. Success
 * opens the "/web/web" route, every failure calls hideLoading, and an EventBindCompleted event
 * closes the screen.
 */
package com.valronia.finance.debitcard

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.BankBind
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.finance.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 添加银行卡(储蓄卡)
 */
@Route(path = "/finance/debitdard")
class AddDebitCardActivity : MvpActivity<DebitCardPresenter>(), DebitCardView, View.OnClickListener {

    /**
     * Filled from the intent in initView(). They remain null if the screen finishes early for a
     * missing extra.
     */
    private var bankCardNo: String? = null
    private var bankType: String? = null
    private var bankCode: String? = null
    private var bankName: String? = null

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.finance_activity_debitcard)

        val bankCardNo = intent?.getStringExtra("bank_card_no")
        val bankType = intent?.getStringExtra("bank_type")
        val bankCode = intent?.getStringExtra("bank_code")
        val bankName = intent?.getStringExtra("bank_name")

        // All four extras are required. A single null finishes the screen before any view setup or
        // the event subscription.
        if (bankCardNo == null || bankType == null
                || bankCode == null || bankName == null) {
            finish()
            return
        }

        this.bankCardNo = bankCardNo
        this.bankType = bankType
        this.bankCode = bankCode
        this.bankName = bankName

        initCardType()
        initListeners()
        // Subscribing last ties the subscription to a fully initialised screen. onDestroy()
        // removes it.
        registerEventBus()
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        // A finished bind closes this screen. onDestroy() unregisters the subscriber on the way out.
        finish()
    }

    /**
     * 重写onDestroy
     */
    override fun onDestroy() {
        // Unregistering in onDestroy() covers the back button path, the bind-completed event and a
        // destroy without finish.
        unregisterEventBus()
        super.onDestroy()
    }

    /**
     * 初始化Listener
     */
    private fun initListeners() {
        findViewById<TextView>(R.id.tv_debit_card_next)
                .setOnClickListener(this)
        findViewById<TopView>(R.id.top_view_car_select)
                .setLeftImageClickListener {
                    finish()
                }
    }

    /**
     * 赋值银行名称
     */
    private fun initCardType() {
        val tvCardType = findViewById<TextView>(R.id.tv_debit_card_type)
        tvCardType?.text = this.bankName
    }

    /**
     * 获取手机号
     */
    fun getPhone(): String {
        // Read on every call, so validation and the request built through getBankPhone() both use
        // the field's current trimmed text.
        val etPhone = findViewById<EditText>(R.id.et_reserve_phone)
        val phone = etPhone?.text.toString()
        return phone.trim()
    }


    override fun onClick(v: View?) {
        v ?: return

        when(v.id) {
            R.id.tv_debit_card_next -> {
                // The bind starts only when the phone passes. The wait dialog then stays up until
                // onBindSuccess or hideLoading dismisses it.
                if (presenter.checkPhone(getPhone())) {
                    showWaitDialog(true)
                    presenter.bindBankCard()
                }
            }
        }
    }

    /**
     * Every failure callback in the presenter ends here, and this only removes the wait dialog.
     */
    override fun hideLoading() {
        dismissWaitDialog()
    }

    override fun onBindSuccess(bindInfo: BankBind?, bankCardNo: String?) {
        dismissWaitDialog()
        // Opens the web route with the returned page data, or null when the bind is null, and the
        // card number captured when the request was built. The from value 3 differs from the 4 the
        // credit screen uses.
        val intent = ARouter.getInstance()
                .build("/web/web")
                .withString("title", AppContext.getString(R.string.finance_add_debit_card))
                .withString("page_data", bindInfo?.unionHtml)
                .withInt("from", 3)
                .withString("bank_card_no", bankCardNo)
        intent.navigation()
    }

    override fun getBankCardNo(): String? = bankCardNo

    override fun getBankType(): String? = bankType

    override fun getBankCode(): String? = bankCode

    override fun getBankName(): String? = bankName

    /**
     * Called by the presenter when it builds the request, so the number sent is read again from
     * the field.
     */
    override fun getBankPhone(): String = getPhone()


}
