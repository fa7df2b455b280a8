/*
 * Sets up the invoice resend screen on an MVP base typed to InvoiceResendPresenter. initView
 * inflates the layout and wires the top bar's back image to finishPage, and the activity also
 * registers as the click listener and resend view.
 */
package com.valronia.finance.invoice.resend

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_invoice_resend.*

@Route(path = "/finance/invoice/resend")
class InvoiceResendActivity : MvpActivity<InvoiceResendPresenter>(), View.OnClickListener, InvoiceResendView {

    /**
     * 视图绑定
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_invoice_resend)
        top_view_invoice_travels.setLeftImageClickListener { finishPage() }
        top_view_invoice_travels.setRightTextClickListener {
        }
    }

    override fun onClick(v: View?) {
    }

}
