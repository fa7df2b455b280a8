/*
 * Shows the fee breakdown for one order: the screen reads an order number from the launching
 * intent, asks FeeDetailPresenter to load it, and renders the result the presenter passes back
 * through showFeeDetail. Basic and optional fees are filled into two VerticalListLayout lists
 * through anonymous adapters. Coupon, reduction and refund rows appear only for positive amounts.
 * A missing order number closes the screen at once, and an offline start or a result with no basic
 * fees hides the card and shows an EmptyView in its place.
 */
package com.valronia.order.fee.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.FeeDetail
import com.valronia.customer.api.bean.FeePriceItem
import com.valronia.order.R

@Route(path = "/order/fee/detail")
class FeeDetailActivity : MvpActivity<FeeDetailPresenter>(), FeeDetailView {

    companion object {

    }

    /**
     * Set from the intent in initView; a null or empty value makes the screen finish before any
     * request is made.
     */
    private var orderNo: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.order_activity_fee_detail)
        orderNo = intent.getStringExtra("order_no")

        // isNullOrEmpty treats a missing extra and an empty string alike, and nothing below runs
        // for either, not even the back-button listener.
        if (orderNo.isNullOrEmpty()) {
            finish()
        } else {
            // Connectivity is checked before the request. Offline, no wait dialog is shown and the
            // presenter is never called, so the network-error view stays as the final state.
            if (NetworkUtils.isNetworkConnected(this)) {
                // The presenter dismisses this dialog on every callback outcome, success or
                // failure.
                showWaitDialog(true)
                presenter.loadFeeDetail(orderNo)
            } else {
                val cardView = findViewById<CardView>(R.id.card_view)
                cardView.visibility = View.GONE
                EmptyView(layoutInflater, findViewById(R.id.ll_root_group), 5).showNetworkError()
            }

            findViewById<TopView>(R.id.top_view_back_title).setLeftImageClickListener { finish() }
        }
    }

    /**
     * Everything hinges on basicPriceDetails: with at least one basic item the card is filled;
     * with null data or an empty basic list the card is hidden and the no-data view is shown, even
     * when optional items exist.
     */
    override fun showFeeDetail(feeDetail: FeeDetail?) {
        if (CollectionUtils.isNotEmpty(feeDetail?.basicPriceDetails)) {
            val cardView = findViewById<CardView>(R.id.card_view)
            cardView.visibility = View.VISIBLE
            showBasicFees(feeDetail?.basicPriceDetails)
            // With no optional items, both the section heading and its list are hidden, so no
            // empty titled section is left behind.
            if (CollectionUtils.isNotEmpty(feeDetail?.optionalPriceDetails)) {
                showAppendFees(feeDetail?.optionalPriceDetails)
            } else {
                val tvAppendFeesChar = findViewById<TextView>(R.id.tv_append_fee_char)
                tvAppendFeesChar.visibility = View.GONE
                val appendList = findViewById<VerticalListLayout>(R.id.vertical_list_append_fee)
                appendList.visibility = View.GONE
            }

            // A null amount counts as 0.0 and only a positive value reveals the row; for example,
            // 0 or null leaves the coupon row as the layout defines it.
            val couponMoney = feeDetail?.couponDeductAmount?.toDouble() ?: 0.0
            if (couponMoney > 0) {
                // view_line is shared by the coupon, reduction and refund rows, so it becomes
                // visible as soon as any one of them has a positive amount.
                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                val rlCoupon = findViewById<RelativeLayout>(R.id.rl_coupon_module)
                rlCoupon.visibility = View.VISIBLE
                // This is reached only when the amount is positive, so the value is non-null here
                // and toString formats the amount itself.
                findViewById<TextView>(R.id.tv_coupon_money).text = String.format(resources.getString(R.string.positive_num), feeDetail?.couponDeductAmount.toString())
            }

            val alreadyReduceMoney = feeDetail?.reductionAmount?.toDouble() ?: 0.0
            if (alreadyReduceMoney > 0) {
                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                val rlAlreadyReduceFee = findViewById<RelativeLayout>(R.id.rl_already_reduce_module)
                rlAlreadyReduceFee.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_already_reduce_money).text = String.format(resources.getString(R.string.positive_num), feeDetail?.reductionAmount.toString())
            }

            val refundMoney = feeDetail?.refundAmount?.toDouble() ?: 0.0
            if (refundMoney > 0) {
                findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                val rlRefundModule = findViewById<RelativeLayout>(R.id.rl_refund_module)
                rlRefundModule.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_refund_money).text = String.format(resources.getString(R.string.positive_num), feeDetail?.refundAmount.toString())
            }

            // The total row is filled whenever basic fees exist, whatever the deduction rows above
            // did.
            findViewById<TextView>(R.id.tv_pay_char).text = resources.getString(R.string.order_rent_money_sum)
            findViewById<TextView>(R.id.tv_pay_money).text = String.format(resources.getString(R.string.positive_num), feeDetail?.shouldpayAmount.toString())
        } else {
            val cardView = findViewById<CardView>(R.id.card_view)
            cardView.visibility = View.GONE
            EmptyView(layoutInflater, findViewById(R.id.ll_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
        }
    }

    /**
     * Binds each basic fee item to one row of order_item_basic_fee_layout and hands the adapter to
     * vertical_list_basic_fee.
     */
    private fun showBasicFees(basicFeeList: ArrayList<FeePriceItem>?) {
        val adapter = object : VerticalListLayout.Adapter<FeePriceItem>(basicFeeList) {
            override fun getLayoutId(): Int {
                return R.layout.order_item_basic_fee_layout
            }

            @SuppressLint("SetTextI18n")
            override fun bindItem(position: Int, view: View?, item: FeePriceItem?) {
                // A null item or view leaves that row unbound rather than throwing.
                if (item == null || view == null) {
                    return
                }

                val tvFeeProjectName = view.findViewById<TextView>(R.id.tv_fee_project_name)
                val tvFeeProjectDetail = view.findViewById<TextView>(R.id.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(R.id.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(R.id.tv_addition_content)

                tvFeeProjectName.text = item.priceName
                // The detail line is hidden for every basic item, so only the name, the amount and
                // an optional memo are shown.
                tvFeeProjectDetail.visibility = View.GONE
                tvFeeProjectMoney.text = String.format(resources.getString(R.string.positive_num), item.totalPriceAmount.toString())

                // A missing or empty memo hides the extra line instead of showing blank text.
                if (item.priceMemo != null && item.priceMemo != "") {
                    tvAdditionContent.text = item.priceMemo.toString()
                } else {
                    tvAdditionContent.visibility = View.GONE
                }
            }
        }

        // Items need no handling of their own
        adapter.setItemListener { _, _, _ -> }
        val basicList = findViewById<VerticalListLayout>(R.id.vertical_list_basic_fee)
        basicList.setAdapter(adapter)
    }

    /**
     * Uses the same binding as showBasicFees, but with the append-fee item layout, whose checkbox,
     * rules icon, detail line and tv_tempt are hidden for every item, so optional fees appear as
     * plain rows.
     */
    private fun showAppendFees(appendFeeList: ArrayList<FeePriceItem>?) {
        val adapter = object : VerticalListLayout.Adapter<FeePriceItem>(appendFeeList) {
            override fun getLayoutId(): Int {
                return R.layout.order_item_append_fee_layout
            }

            @SuppressLint("SetTextI18n")
            override fun bindItem(position: Int, view: View?, item: FeePriceItem?) {
                if (item == null || view == null) {
                    return
                }

                val cbAppendFee = view.findViewById<CheckBox>(R.id.cb_check)
                val tvFeeProjectName = view.findViewById<TextView>(R.id.tv_fee_project_name)
                val ivLookRules = view.findViewById<ImageView>(R.id.iv_look_rules)
                val tvFeeProjectDetail = view.findViewById<TextView>(R.id.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(R.id.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(R.id.tv_addition_content)
                val tvTempt = view.findViewById<TextView>(R.id.tv_tempt)

                cbAppendFee.visibility = View.GONE
                ivLookRules.visibility = View.GONE

                tvFeeProjectName.text = item.priceName
                tvFeeProjectDetail.visibility = View.GONE
                tvFeeProjectMoney.text = String.format(resources.getString(R.string.positive_num), item.totalPriceAmount.toString())

                if (item.priceMemo != null && item.priceMemo != "") {
                    tvAdditionContent.text = item.priceMemo.toString()
                } else {
                    tvAdditionContent.visibility = View.GONE
                }

                tvTempt.visibility = View.GONE
            }
        }

        // Items need no handling of their own
        adapter.setItemListener { _, _, _ -> }
        val appendList = findViewById<VerticalListLayout>(R.id.vertical_list_append_fee)
        appendList.setAdapter(adapter)
    }
}
