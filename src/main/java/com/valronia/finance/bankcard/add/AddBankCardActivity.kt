/*
 * Collects a bank card number for a holder name passed in by the caller, checks it with
 * LuhnChecker, and then hands off to the presenter to look up the card's details. The screen
 * closes at once if no "name" extra arrives. Otherwise it shows the name, wires its listeners and
 * registers for EventBus. Tapping next shows a wait dialog and calls findCardMessage, which reads
 * the number back through getCardNumber. The presenter then answers with showCardMessage or
 * onCardMessageFailed, and both dismiss the dialog. Any EventBindCompleted event closes the
 * screen.
 */
package com.valronia.finance.bankcard.add

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.CardMessage
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.finance.R
import com.valronia.finance.util.LuhnChecker
import kotlinx.android.synthetic.main.finance_activity_bankcard.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/finance/bankcard")
class AddBankCardActivity : MvpActivity<AddBankCardPresenter>(), View.OnClickListener, AddBankCardView {

    private var cardHolderName: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_bankcard)
        val intent = intent
        // The "name" extra is required: when it is null the activity finishes before any listener
        // is attached or the EventBus registration is made.
        cardHolderName = intent?.getStringExtra("name")
        if (cardHolderName == null) {
            finish()
        } else {
            tv_card_holder?.text = cardHolderName
            initListeners()
            registerEventBus()
        }
    }

    /**
     * Finishes on every EventBindCompleted whatever its type, so a finished bind further along the
     * flow also closes this entry screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        finish()
    }

    /**
     * Every exit, including the back arrow, a completed bind and a destroy without finish, passes
     * through here, so the EventBus subscription is dropped when the activity goes.
     */
    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    private fun initListeners() {
        et_card_num.addTextChangedListener(cardNumberWatcher)
        tv_finance_next.setOnClickListener(this)
        top_view_add_card.setLeftImageClickListener {
            finish()
        }
    }

    private val cardNumberWatcher = CardNumberWatcher()

    private inner class CardNumberWatcher : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Reads the field's text rather than s, and only swaps the next button's background: red
        // when anything is typed, the circle otherwise. The click handler repeats its own checks,
        // so the background is purely visual.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val length = et_card_num?.text?.toString()?.length ?: 0
            if (length > 0) {
                tv_finance_next.setBackgroundResource(R.drawable.round_rect_big_red)
            } else {
                tv_finance_next.setBackgroundResource(R.drawable.circle_next_one)
            }
        }

        override fun afterTextChanged(editable: Editable) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_finance_next -> {
                val cardNumber = et_card_num?.text?.toString()?.trim()
                // Trimming first means input made only of spaces counts as empty, and the tap does
                // nothing, not even a toast.
                if (!TextUtils.isEmpty(cardNumber)) {
                    if (!LuhnChecker.isValid(cardNumber)) {
                        Toaster.showShortRes(R.string.finance_input_bankcard_error)
                    } else {
                        // The dialog must be shown before the request, because each presenter
                        // outcome that reaches this view dismisses it.
                        showWaitDialog(true)
                        presenter.findCardMessage()
                    }
                }
            }
        }
    }

    /**
     * Returns the same trimmed text that passed the Luhn check, so the presenter looks up exactly
     * the validated number.
     */
    override fun getCardNumber(): String? {
        return et_card_num?.text?.toString()?.trim()
    }

    override fun onCardMessageFailed() {
        dismissWaitDialog()
    }

    override fun showCardMessage(cardMessage: CardMessage?) {
        dismissWaitDialog()
        // Only the exact string "DEBIT_CARD" selects the debit route "2". Any other type,
        // including a null message, falls to the credit route "1"; for example, "CREDIT_CARD"
        // gives "1" and opens "/finance/creditdard". The card number is read from the field again
        // at this moment.
        val bankType = if ("DEBIT_CARD" == cardMessage?.cardType) "2" else "1"
        when (bankType) {
            "2" -> ARouter.getInstance().build("/finance/debitdard")
                .withString("bank_type", bankType)
                .withString("bank_code", cardMessage?.bankCode)
                .withString("bank_name", cardMessage?.orgName)
                .withString("bank_card_no", et_card_num?.text.toString().trim())
                .navigation()
            "1" -> ARouter.getInstance().build("/finance/creditdard")
                .withString("bank_type", bankType)
                .withString("bank_code", cardMessage?.bankCode)
                .withString("bank_name", cardMessage?.orgName)
                .withString("bank_card_no", et_card_num?.text.toString().trim())
                .navigation()
        }
    }

}
