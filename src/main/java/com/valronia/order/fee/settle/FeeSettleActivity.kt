/*
 * Shows an order's fee settlement: the basic and optional fee items, the paid, reduced and coupon
 * amounts, and the amount still to pay or to be refunded. initView reads the order number from the
 * intent and, when online, shows a wait dialog and asks FeeSettlePresenter to load the detail. The
 * presenter then calls showFeeDetail, which stores consumeBillNo and fills the views. The submit
 * button starts payment only after both numbers are known. EventBus is registered in initView and
 * unregistered in onDestroy, and certain pay-result events close the page.
 */
package com.valronia.order.fee.settle

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.FeeDetail
import com.valronia.customer.api.bean.FeePriceItem
import com.valronia.customer.api.event.EventIndexed
import com.valronia.order.R.color as ResColor
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString
import com.valronia.thirdplatform.finance.FinancePayRouter
import kotlinx.android.synthetic.main.order_activity_fee_settle.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 费用结算页
 *
 */
@Route(path = "/order/fee/settle")
class FeeSettleActivity : MvpActivity<FeeSettlePresenter>(), FeeSettleView {
    /**
     * Read from the "order_no" extra; a null or empty value closes the page before any request is
     * made.
     */
    private var orderNo: String? = ""

    /**
     * Set only by showFeeDetail, so it stays empty until a detail has arrived, and the submit
     * button does nothing before then.
     */
    private var consumeBillNo: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_fee_settle)
        // Registered before the order number check, so it also happens when the page finishes at
        // once; onDestroy always unregisters.
        registerEventBus()
        orderNo = intent.getStringExtra("order_no")
        if (orderNo.isNullOrEmpty()) {
            finish()
        } else {
            // When offline, no request is sent: the card is hidden and a network error view is
            // shown, but the listeners are still attached below.
            if (NetworkUtils.isNetworkConnected(this)) {
                showWaitDialog(true)
                presenter.loadFeeDetail(orderNo)
            } else {
                card_view.visibility = View.GONE
                EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.rl_root_group),
                        5).showNetworkError()

            }

            // 手动绑定点击事件
            initListeners()
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initListeners() {
        // 回退按钮
        top_view_back_title.setLeftImageClickListener { finish() }
        // 点击提交
        btn_submit_order.setOnClickListener {
            // 订单号
            val orderNo = orderNo

            // Local copies of the mutable properties let isNullOrEmpty smart-cast them to non-null
            // String for the call below.
            val consumeBillNo = consumeBillNo
            if (!orderNo.isNullOrEmpty()) {
                if (!consumeBillNo.isNullOrEmpty()) {
                    // Runs only when both numbers are non-empty; any other click is ignored
                    // without feedback.
                    FinancePayRouter.navigateToPay(5, orderNo, consumeBillNo, false)
                }
            }
        }
    }

    /**
     * A null detail has no basic items, so it takes the else branch and shows the empty view.
     */
    override fun showFeeDetail(detail: FeeDetail?) {

        // Overwritten on every call, even with null, which disables submitting again.
        consumeBillNo = detail?.consumeBillNo

        // Only the basic item list decides whether the card is shown; optional items alone still
        // lead to the empty view.
        if (CollectionUtils.isNotEmpty(detail?.basicPriceDetails)) {
            card_view.visibility = View.VISIBLE
            // 基础费用项
            bindBasicFees(detail?.basicPriceDetails)
            // 附加费用项
            bindAppendFees(detail?.optionalPriceDetails)
            // 已支付金额
            if ((detail?.payedAmount?.toDouble() ?: 0.0) > 0) {
                // Each of the three amount rows, and the shared divider, is made visible only when
                // its amount is greater than 0; a null, zero or negative amount leaves the row as
                // the layout defines it.
                view_line.visibility = View.VISIBLE
                rl_already_pay_module.visibility = View.VISIBLE
                // The amount's toString text is put into the positive_num format, e.g. 12.5
                // becomes that format with "12.5".
                tv_already_pay_money.text = String.format(resources.getString(ResString.positive_num),
                        detail?.payedAmount.toString())
            }
            // 已减免金额
            if ((detail?.reductionAmount?.toDouble() ?: 0.0) > 0) {
                view_line.visibility = View.VISIBLE
                rl_already_reduce_module.visibility = View.VISIBLE
                tv_already_reduce_money.text = String.format(resources.getString(ResString.positive_num),
                        detail?.reductionAmount.toString())
            }
            // 优惠券金额
            if ((detail?.couponDeductAmount?.toDouble() ?: 0.0) > 0) {
                view_line.visibility = View.VISIBLE
                rl_coupon_module.visibility = View.VISIBLE
                tv_coupon_money.text = String.format(resources.getString(ResString.positive_num),
                        detail?.couponDeductAmount.toString())
            }
            // 处理结果
            var displayText: String? = ""
            // A null type becomes 0, which matches no branch, so displayText stays "" and neither
            // tv_payable nor the bottom area is changed.
            when (detail?.handleResultType ?: 0) {
            // 待支付
                1 -> {
                    rl_bottom_module.visibility = View.VISIBLE
                    btn_submit_order.text = resources.getText(ResString.order_go_pay)
                    // For example, an unpaid amount of 30.0 is put into order_await_pay_x as
                    // "30.0".
                    displayText = String.format(resources.getString(ResString.order_await_pay_x),
                            detail?.unpayedAmount.toString())
                }
            //待退款
                2 -> {
                    rl_bottom_module.visibility = View.VISIBLE
                    // For a pending refund the submit button is hidden, so no payment can start
                    // from this page.
                    btn_submit_order.visibility = View.GONE
                    displayText = String.format(resources.getString(ResString.order_await_refund_x),
                            detail?.refundAmount.toString())
                }

            }
            // Skips types other than 1 and 2, which leave displayText empty.
            if (displayText != "") {
                val spannableString = SpannableString(displayText)
                // Colours the text from index 3 to its end, e.g. chars 3 to 9 of a 10-char text.
                // The formatted text must have at least 3 characters, or setSpan throws.
                spannableString.setSpan(ForegroundColorSpan(
                        resources.getColor(ResColor.color_FFF9382B)), 3,
                        displayText?.length ?: 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv_payable.text = spannableString
            }
        } else {
            // With no basic fee items, the empty view replaces the card.
            card_view.visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.rl_root_group),
                    EmptyView.TYPE_REQUEST_NODATA).showEmpty()
        }

    }

    /**
     * Builds a read-only list of basic fee rows; the adapter's bindItem fills each row and skips a
     * null item or view.
     */
    private fun bindBasicFees(basicPriceDetails: ArrayList<FeePriceItem>?) {
        // 适配器
        val itemAdapter = object : VerticalListLayout.ItemAdapter<FeePriceItem>(basicPriceDetails) {
            override fun getLayoutId(): Int = ResLayout.order_item_basic_fee_layout

            @SuppressLint("SetTextI18n") override fun bindItem(position: Int, itemView: View?,
                                                               item: FeePriceItem?) {

                val basicFeeItem = item ?: return
                val basicFeeView = itemView ?: return

                // 控件
                val projectName = basicFeeView.findViewById<TextView>(
                        ResId.tv_fee_project_name)
                val projectDetail = basicFeeView.findViewById<TextView>(
                        ResId.tv_fee_project_detail)
                val projectPrice = basicFeeView.findViewById<TextView>(
                        ResId.tv_fee_project_money)
                val additionContent = basicFeeView.findViewById<TextView>(
                        ResId.tv_addition_content)

                // 项目名称
                projectName.text = basicFeeItem.priceName
                // 项目明细
                projectDetail.visibility = View.GONE
                // 项目金额
                projectPrice.text = String.format(resources.getString(
                        ResString.positive_num), basicFeeItem.totalPriceAmount.toString())
                // 加项备注
                if (basicFeeItem.priceMemo != null && basicFeeItem.priceMemo != "") {
                    // The memo is shown only when it is neither null nor empty; otherwise its
                    // TextView is hidden.
                    additionContent.text = basicFeeItem.priceMemo.toString()
                } else {
                    additionContent.visibility = View.GONE
                }

            }
        }
        // The listener does nothing; all row content is set in the adapter's bindItem above.
        itemAdapter.setItemListener(object : VerticalListLayout.ItemListener<FeePriceItem> {
            override fun bindItem(position: Int, itemView: View?, item: FeePriceItem?) {

            }
        })
        vertical_list_basic_fee.adapter = itemAdapter
    }

    /**
     * Optional fees are shown only when the list has items; a null or empty list hides both the
     * list and its title.
     */
    private fun bindAppendFees(optionalPriceDetails: ArrayList<FeePriceItem>?) {
        if (!CollectionUtils.isNotEmpty(optionalPriceDetails)) {
            vertical_list_append_fee.visibility = View.GONE
            tv_optional_service.visibility = View.GONE
        } else {
            // 适配器
            val itemAdapter = object : VerticalListLayout.ItemAdapter<FeePriceItem>(
                    optionalPriceDetails) {
                override fun getLayoutId(): Int = ResLayout.order_item_append_fee_layout

                @SuppressLint("SetTextI18n") override fun bindItem(position: Int,
                                                                   itemView: View?,
                                                                   item: FeePriceItem?) {

                    val appendFeeItem = item ?: return
                    val appendFeeView = itemView ?: return

                    // 控件
                    val projectSelected = appendFeeView.findViewById<CheckBox>(
                            ResId.cb_check)
                    val projectName = appendFeeView.findViewById<TextView>(
                            ResId.tv_fee_project_name)
                    val lookLaw = appendFeeView.findViewById<ImageView>(
                            ResId.iv_look_rules)
                    val projectDetail = appendFeeView.findViewById<TextView>(
                            ResId.tv_fee_project_detail)
                    val projectPrice = appendFeeView.findViewById<TextView>(
                            ResId.tv_fee_project_money)
                    val additionContent = appendFeeView.findViewById<TextView>(
                            ResId.tv_addition_content)
                    val promptView = appendFeeView.findViewById<TextView>(
                            ResId.tv_tempt)

                    // The checkbox and rules icon are always hidden, so optional items are
                    // display-only here and cannot be selected.
                    projectSelected.visibility = View.GONE
                    lookLaw.visibility = View.GONE

                    // 项目名称
                    projectName.text = appendFeeItem.priceName
                    // 项目明细
                    projectDetail.visibility = View.GONE
                    // 项目金额
                    projectPrice.text = String.format(resources.getString(
                            ResString.positive_num), appendFeeItem.totalPriceAmount.toString())
                    // 加项备注
                    if (appendFeeItem.priceMemo != null && appendFeeItem.priceMemo != "") {
                        additionContent.text = appendFeeItem.priceMemo.toString()
                    } else {
                        additionContent.visibility = View.GONE
                    }
                    // 提示语
                    promptView.visibility = View.GONE

                }
            }
            itemAdapter.setItemListener(object : VerticalListLayout.ItemListener<FeePriceItem> {
                override fun bindItem(position: Int, itemView: View?, item: FeePriceItem?) {

                }
            })
            vertical_list_append_fee.adapter = itemAdapter
        }
    }

    /**
     * 订阅支付结果处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventIndexed) {
        // Events with pageIndex 1, 3 or 4 close the page, and every other index is ignored; MAIN
        // mode makes finish run on the main thread.
        when (event.pageIndex) {
            1,
            3,
            4 -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEventBus in initView so the destroyed activity gets no further
        // events.
        unregisterEventBus()
    }

    companion object
}
