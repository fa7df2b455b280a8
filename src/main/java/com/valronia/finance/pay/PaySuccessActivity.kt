/*
 * Shows a confirmation for a finished payment using the type, amount and order number that
 * PayActivity passes, with renewal wording for type 1 and order wording otherwise. The back icon
 * and the view-order button both just close the page.
 */
package com.valronia.finance.pay

import android.os.Bundle
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activitty_pay_success.*

class PaySuccessActivity : BaseActivity() {
    private var orderNo: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.finance_activitty_pay_success)

        // A missing type gives -1 and a missing amount an empty string, so the order wording is
        // used with an empty amount.
        val payType = intent.getIntExtra(KEY_PAY_TYPE, -1)
        val amount = intent.getStringExtra(KEY_PAY_AMOUNT) ?: ""
        orderNo = intent.getStringExtra(KEY_ORDER_NO) ?: ""

        if (payType == 1) {
            val format = AppContext.getString(R.string.finance_pay_success_renewal_format)
            tv_pay_success_amount.text = String.format(format, amount)
        } else {
            val format = AppContext.getString(R.string.finance_pay_success_order_format)
            tv_pay_success_amount.text = String.format(format, amount)
        }
        top_view_pay_success.setLeftImageClickListener { finish() }
        tv_pay_success_view_order.setOnClickListener { finish() }
        tv_pay_success_back_home.setOnClickListener {
            // Navigates home, then closes this page.
            AppContext.navigateToHome(this, 2)
            this.finish()
        }
    }

    companion object {
        const val KEY_PAY_TYPE = "key_pay_type"
        const val KEY_PAY_AMOUNT = "key_pay_amount"
        const val KEY_ORDER_NO = "key_order_no"
    }

}
