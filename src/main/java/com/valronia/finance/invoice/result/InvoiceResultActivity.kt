/*
 * Shows an invoice result screen with two buttons that navigate by ARouter path, one to the
 * travels invoice list and one to the invoice history list. Each time the screen resumes, it posts
 * an invoice event carrying true on the default EventBus.
 */
package com.valronia.finance.invoice.result

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.activity.BaseActivity
import com.valronia.core.bean.event.EventInvoice
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_invoice_result.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/finance/invoice/result")
class InvoiceResultActivity : BaseActivity(), View.OnClickListener {

    /**
     * 点击
     */
    override fun onClick(v: View?) {
        when (v) {
            goon_open -> {
                ARouter.getInstance()
                        .build("/finance/invoice/list/travels")
                        .navigation()
            }
            to_history -> {
                ARouter.getInstance()
                        .build("/finance/invoice/list/history")
                        .navigation()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.finance_activity_invoice_result)
        top_view_invoice_result.setLeftImageClickListener { finishPage() }
        bindClickListeners()
    }

    /**
     * Posting here instead of in onCreate sends the event on every return to the foreground,
     * including after coming back from either list, so subscribers may receive it more than once.
     */
    override fun onResume() {
        super.onResume()
        // 发送发票事件
        EventBus.getDefault().post(EventInvoice.create(true))
    }

    /**
     * 点击监听器绑定
     */
    private fun bindClickListeners() {
        goon_open.setOnClickListener(this)
        to_history.setOnClickListener(this)
    }
}
