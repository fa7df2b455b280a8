/*
 * Displays one additional-charge bill, identified by the billNo extra, and lets the user open an
 * explanation dialog, pay a bill that is waiting for payment, or jump to the invoice list.
 * initView checks the extra, wires the top bar, shows a wait dialog and asks
 * AdditionalDetailPresenter to load. The presenter reads billNo back through getBillNo and answers
 * with showSurcharge or showLoadError, both of which dismiss the dialog. The activity listens on
 * the EventBus until onDestroy, and a matching pay-result event triggers a fresh load that redraws
 * every field and rebuilds the fee rows.
 */
package com.valronia.order.additional.detail

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.TipsDialog
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Surcharge
import com.valronia.customer.api.event.EventIndexed
import com.valronia.order.R
import com.valronia.order.widget.FeeItemView
import com.valronia.thirdplatform.finance.FinancePayRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter callers open this screen by this path and must put a String billNo extra, or the page
 * closes at once.
 */
@Route(path = "/order/additional/detail")
class AdditionalDetailActivity : MvpActivity<AdditionalDetailPresenter>(),
    View.OnClickListener, AdditionalDetailView {

    /**
     * Holds one FeeItemView per price detail entry and is emptied on each showSurcharge.
     */
    private var feeContainer: LinearLayout? = null
    private var billNo: String? = null

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.order_activity_additional_detail)
        feeContainer = findViewById(R.id.ll_fee_view_group)

        // A missing extra finishes the activity before the presenter is asked to load or the event
        // bus is registered.
        val billNo = intent?.getStringExtra("billNo")
        if (billNo == null) {
            finish()
            return
        }

        this.billNo = billNo
        initView()
        showWaitDialog(true)
        presenter.loadSurcharge()
        registerEventBus()
    }

    private fun initView() {
        val topView = findViewById<TopView>(R.id.top_view_additional_detail)
        topView.setLeftImageClickListener { finish() }

        val topView2 = findViewById<TopView>(R.id.top_view_additional_detail)
        // The invoice link starts hidden and is shown only once a loaded bill has billStatus 1.
        topView2?.setRightTextVisible(View.GONE)

        findViewById<TopView>(R.id.top_view_additional_detail)
            .setRightTextClickListener {
                ARouter.getInstance()
                    .build("/finance/invoice/list/travels")
                    .navigation()
            }

        findViewById<LinearLayout>(R.id.ll_addtional_pay_describe)
            .setOnClickListener(this)
    }

    override fun getBillNo(): String? = billNo

    override fun showSurcharge(surcharge: Surcharge?) {
        dismissWaitDialog()

        findViewById<TextView>(R.id.tv_order_time)
            ?.text = surcharge?.orderCreateTime

        findViewById<TextView>(R.id.tv_order_status)
            ?.text = surcharge?.billStatusText

        findViewById<TextView>(R.id.tv_order_rent_address)
            ?.text = surcharge?.bookingGaincarStoreName

        findViewById<TextView>(R.id.tv_order_return_address)
            ?.text = surcharge?.bookingBackcarStoreName

        findViewById<TextView>(R.id.tv_order_num)
            ?.text = String.format(
                resources.getString(R.string.order_additional_order_char),
                surcharge?.billNo
            )

        findViewById<TextView>(R.id.tv_rent_num)
            ?.text = String.format(
                resources.getString(R.string.order_list_detail_rent_number),
                surcharge?.orderNo
            )

        findViewById<TextView>(R.id.tv_create_time)
            ?.text = String.format(
                resources.getString(R.string.order_additional_create_time),
                surcharge?.billCreateTime
            )

        // A billStatus of 1 shows the invoice-list link, while any other value, or a null bill,
        // hides it.
        if (surcharge?.billStatus == 1) {
            findViewById<TopView>(R.id.top_view_additional_detail)
                ?.setRightTextVisible(View.VISIBLE)
        } else {
            findViewById<TopView>(R.id.top_view_additional_detail)
                ?.setRightTextVisible(View.GONE)
        }

        val amountFormat = AppContext.getString(R.string.text_rmb_format)

        findViewById<TextView>(R.id.tv_fee_total_amount)
            ?.text = String.format(amountFormat, surcharge?.totalAmount ?: "")

        // The pay button and its divider appear only for a non-null bill whose isWaitPay is true,
        // and every other case hides both.
        if (surcharge == null) {
            findViewById<View>(R.id.divider_fee_detail_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_fee_detail_pay).visibility = View.GONE
        } else if (surcharge.isWaitPay) {
            findViewById<View>(R.id.divider_fee_detail_pay).visibility = View.VISIBLE

            val payBtn = findViewById<TextView>(R.id.tv_fee_detail_pay)
            payBtn.visibility = View.VISIBLE
            payBtn?.setOnClickListener(PayClickListener(surcharge))
        } else {
            findViewById<View>(R.id.divider_fee_detail_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_fee_detail_pay).visibility = View.GONE
        }

        val priceDetailList = surcharge?.priceDetailList

        // The container is cleared first so a reload after a pay event replaces the rows instead
        // of appending a second set, and a null or empty list leaves the section empty.
        feeContainer?.removeAllViews()

        if (priceDetailList != null && priceDetailList.isNotEmpty()) {
            for (item in priceDetailList) {
                val feeItemView = FeeItemView(this)
                feeItemView.setData(item)
                feeContainer?.addView(feeItemView)
            }
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.ll_addtional_pay_describe) {
            val dialog = TipsDialog(this).apply {
                setTitle(resources.getString(R.string.order_fee_explain))
                setMessage(Html.fromHtml(resources.getString(R.string.additional_info)))
                setButtonText(resources.getString(R.string.text_i_know))
            }
            DialogUtils.show(this, dialog)
        }
    }

    override fun showLoadError() {
        dismissWaitDialog()

        findViewById<View>(R.id.divider_fee_detail_pay).visibility = View.GONE
        findViewById<TextView>(R.id.tv_fee_detail_pay).visibility = View.GONE
        // Removing the listener stops a PayClickListener left from an earlier successful load from
        // staying attached to the hidden button.
        findViewById<TextView>(R.id.tv_fee_detail_pay)?.setOnClickListener(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventIndexed) {
        if (!isAlive()) return
        val index = event.pageIndex
        // Only page indexes 1, 3 and 4 trigger a reload, and any other EventIndexed post is
        // ignored.
        if (index == 1 || index == 3 || index == 4) {
            presenter.loadSurcharge()
        }
    }

    /**
     * Captures the bill as it was displayed, and each showSurcharge for a waiting bill installs a
     * new listener carrying the fresh orderNo and billNo.
     */
    private class PayClickListener(private val surcharge: Surcharge) : View.OnClickListener {
        override fun onClick(v: View?) {
            FinancePayRouter.navigateToPay(
                3,
                surcharge.orderNo,
                surcharge.billNo,
                false
            )
        }
    }
}
