/*
 * Collects the reserved phone number for binding a credit card whose number, type, code and name
 * arrive as intent extras, and closes at once if any of the four is missing. The Next button
 * checks the trimmed phone through CreditCardPresenter, shows a wait dialog and starts the bind.
 * The presenter then reads the stored card fields and the phone back through the CreditCardView
 * getters. A result opens the "/web/web" route with the returned page data, a failure only drops
 * the dialog, and an EventBindCompleted event closes the screen.
 */
package com.valronia.finance.creditcard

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

@Route(path = "/finance/creditdard")
class AddCreditCardActivity :
    MvpActivity<CreditCardPresenter>(),
    View.OnClickListener,
    CreditCardView {
    
    /**
     * Card data copied from the intent in initView(). All four stay null when any extra is
     * missing, because the screen finishes before they are set.
     */
    private var bankCardNo: String? = null
    private var bankType: String? = null
    private var bankCode: String? = null
    private var bankName: String? = null

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.finance_activity_creditcard)
        val bankCardNo = intent?.getStringExtra("bank_card_no")
        val bankType = intent?.getStringExtra("bank_type")
        val bankCode = intent?.getStringExtra("bank_code")
        val bankName = intent?.getStringExtra("bank_name")
        // One null extra is enough to finish the screen, skipping the label, the listeners and the
        // event subscription.
        if (bankCardNo == null || bankType == null || bankCode == null || bankName == null) {
            finish()
            return
        }
        this.bankCardNo = bankCardNo
        this.bankType = bankType
        this.bankCode = bankCode
        this.bankName = bankName
        initCardType()
        initListeners()
        // Registration comes last, so the subscription only exists once the card data is stored.
        // onDestroy() removes it.
        registerEventBus()
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        // A completed bind closes this screen. Going through onDestroy() also unregisters the
        // subscriber.
        finish()
    }

    /**
     * 重写onDestroy
     */
    override fun onDestroy() {
        // Unregistering here covers every way the screen goes, including the close triggered by the
        // bind event and a destroy without finish.
        unregisterEventBus()
        super.onDestroy()
    }



    private fun initListeners() {
        findViewById<TextView>(R.id.tv_credit_next).setOnClickListener(this)
        val topView = findViewById<TopView>(R.id.top_view_credit)
        topView.setLeftImageClickListener { finish() }
    }

    /**
     * 赋值银行名称
     */
    private fun initCardType() {
        val tvCardType = findViewById<TextView>(R.id.tv_credit_card_type)
        tvCardType?.text = this.bankName
    }

    override fun onClick(v: View?) {
        v ?: return

        when(v.id) {
            R.id.tv_credit_next -> {
                // The request is sent only after the trimmed phone passes validation. The wait
                // dialog stays up until showBindResult or onBindFailed hides it.
                if (presenter.checkPhone(getPhone())) {
                    showWaitDialog(true)
                    presenter.bindCreditCard()
                }
            }
        }
    }

    /**
     * 获取手机号
     */
    fun getPhone(): String {
        // The field is read fresh on each call, so the validation in onClick() and the request
        // built through getBankPhone() both see its current text.
        val etPhone = findViewById<EditText>(R.id.et_reserve_credit_phone)
        val phone = etPhone?.text.toString()
        return phone.trim()
    }

    override fun getBankCardNo(): String? = this.bankCardNo

    override fun getBankType(): String? = this.bankType

    override fun getBankCode(): String? = this.bankCode

    override fun getBankName(): String? = this.bankName

    /**
     * The presenter calls this while building the request, so the phone it sends is read again
     * from the field and trimmed the same way as the value that was checked.
     */
    override fun getBankPhone(): String {
        return getPhone()
    }

    override fun showBindResult(bind: BankBind?, bankCardNo: String?) {
        dismissWaitDialog()
        // The web route gets the returned page data, or null when the bind is null, along with the
        // card number the presenter captured when it built the request. The from value 4 differs
        // from the 3 the debit screen sends to the same route.
        val intent = ARouter.getInstance()
                .build("/web/web")
                .withString("title", AppContext.getString(R.string.finance_add_credit_card))
                .withString("page_data", bind?.unionHtml)
                .withInt("from", 4)
                .withString("bank_card_no", bankCardNo)
        intent.navigation()
    }

    override fun onBindFailed() {
        dismissWaitDialog()
    }
}
