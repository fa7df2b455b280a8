/*
 * Shows the fee bill for one order and moves the user on from it, either to the rent check page
 * or, for a return bill, to the appraisal page. initView reads the order number, bill type, car
 * config and store id from the intent and labels the confirm button by type. It then either asks
 * FeeBillPresenter to load the bill or shows a network-error view. The presenter answers through
 * showFeeBill, which builds a tappable list of bill items for paying or settling. The confirm
 * button triggers a fresh fetch that ends in handlePayStatus, which shows a toast or navigates.
 * EventBus subscriptions reload the bill after payment events and close the page on rent success,
 * so the registration in initView is paired with the unregistration in onDestroy.
 */
package com.valronia.order.fee.bill

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.FeeBill
import com.valronia.customer.api.bean.FeelistBillVO
import com.valronia.customer.api.event.EventIndexed
import com.valronia.customer.api.event.EventReset
import com.valronia.order.R
import com.valronia.order.check.RentSuccessEvent
import com.valronia.thirdplatform.finance.FinancePayRouter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/fee/bill")
class FeeBillActivity : MvpActivity<FeeBillPresenter>(),
        View.OnClickListener,
        FeeBillView {

    private var carConfig: CarConfig? = null
    private var orderNo: String? = ""
    /**
     * Selects between the KEY_EXTRACT_CAR_FEE_BILL and KEY_REPAY_CAR_FEE_BILL behaviour in
     * initView, showFeeBill and handlePayStatus; -1 when the extra is absent, which matches
     * neither branch.
     */
    private var type: Int? = -1
    private var storeId: String? = ""
    /**
     * Holds the isPayFinish value from the latest response of either request; handlePayStatus
     * branches on it.
     */
    private var payFinish: Int? = 0
    /**
     * Created on the first null bill and reused after that; its presence later tells showFeeBill
     * that sections were hidden and must be restored.
     */
    private var loadEmptyView: EmptyView? = null

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.order_activity_fee_bill)

        // Registered before the order-number check, so an early finish still goes through
        // onDestroy, which unregisters.
        registerEventBus()
        orderNo = intent.getStringExtra("order_no")
        type = intent.getIntExtra("type", -1)
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?
        storeId = intent.getStringExtra("store_id")
        // Both presenter requests are keyed by the order number, so the page cannot work without
        // one.
        if (orderNo.isNullOrEmpty() || type == null) {
            finish()
            return
        }
        // Any other type keeps the button text and sections as the layout defines them.
        when (type) {
            FeeBill.KEY_EXTRACT_CAR_FEE_BILL -> {
                val action: Button = findViewById(R.id.btn_confirm_fee_start_verify_car)
                action.text = resources.getString(R.string.order_going_to_the_inspection)
            }
            FeeBill.KEY_REPAY_CAR_FEE_BILL -> {
                // These two sections stay hidden for a return bill; showFeeBill only shows them
                // again for other types.
                findViewById<LinearLayout>(R.id.ll_char1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_char2).visibility = View.GONE
                val action: Button = findViewById(R.id.btn_confirm_fee_start_verify_car)
                action.text = resources.getString(R.string.order_confirm_fee)
            }
        }
        // When offline no request is sent, and the page only loads later if onEventPayResult
        // fires.
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            presenter.loadFeeBill(orderNo, (type ?: -1))
        } else {
            findViewById<LinearLayout>(R.id.ll_char1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_char2).visibility = View.GONE
            findViewById<CardView>(R.id.card_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(R.id.ll_root_group), 5).showNetworkError()
        }
        initListeners()
    }

    private fun initListeners() {
        findViewById<TopView>(R.id.top_view_back_title).setLeftImageClickListener {
            finish()
        }
        findViewById<Button>(R.id.btn_confirm_fee_start_verify_car).setOnClickListener(this)
    }

    /**
     * The confirm button submits nothing by itself; it refetches the bill, and handlePayStatus
     * decides the outcome from the fresh pay state.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.btn_confirm_fee_start_verify_car -> {
                showWaitDialog(true)
                presenter.settleBill(orderNo, (type ?: -1))
            }
        }
    }

    /**
     * Each call builds a new adapter and sets it on the list, replacing the rows from any earlier
     * load.
     */
    private fun showFeeList(items: ArrayList<FeelistBillVO>?) {
        val verticalBillAdapter = object : VerticalListLayout.Adapter<FeelistBillVO>(items) {
            override fun getLayoutId(): Int {
                return R.layout.order_item_pay_fee_layout
            }

            @SuppressLint("SetTextI18n")
            override fun bindView(position: Int, view: View?, item: FeelistBillVO?) {
                if (item == null || view == null) {
                    return
                }
                val billName: TextView? = view.findViewById(R.id.tv_fee_bill_name)
                val billComment: TextView? = view.findViewById(R.id.tv_bill_comment)
                val payStatus: TextView? = view.findViewById(R.id.tv_fee_pay_status)
                val ivEnter: ImageView? = view.findViewById(R.id.iv_bill_enter)
                val lineView: View? = view.findViewById(R.id.view_line)

                // A zero amount shows only the fee name, while a non-zero amount such as 50 shows
                // the name followed by the amount passed through text_rmb_format.
                if (item.feeAmount?.toDouble() == 0.0) {
                    billName?.text = item.feeName.toString()
                } else {
                    billName?.text = item.feeName + " " + String.format(resources.getString(R.string.text_rmb_format), item.feeAmount.toString())
                }

                billComment?.text = item.comment
                // A status outside these four leaves the status text and the arrow as the layout
                // defines them.
                when (item.status) {
                    FeelistBillVO.NO_PAY, FeelistBillVO.PART_ALREADY_PAY -> {
                        payStatus?.text = AppContext.getString(R.string.order_fee_bill_wait_pay)
                        ivEnter?.visibility = View.VISIBLE
                    }
                    FeelistBillVO.ALREADY_PAY -> {
                        payStatus?.text = AppContext.getString(R.string.order_fee_bill_have_pay)
                        ivEnter?.visibility = View.GONE
                    }
                    FeelistBillVO.GO_SETTLE -> {
                        payStatus?.text = AppContext.getString(R.string.order_fee_bill_go_settlement)
                        ivEnter?.visibility = View.VISIBLE
                    }
                    FeelistBillVO.ALREADY_SETTLE -> {
                        payStatus?.text = AppContext.getString(R.string.order_fee_bill_is_settlement)
                        ivEnter?.visibility = View.GONE
                    }
                }
                // Only the row at position items.size - 1 hides its divider, so the list ends
                // without a trailing line.
                if (items != null && position == items.size - 1) {
                    lineView?.visibility = View.INVISIBLE
                }
            }

        }
        verticalBillAdapter.setOnItemClickListener(object : VerticalListLayout.OnItemClickListener<FeelistBillVO> {
            override fun onItemClick(position: Int, view: View?, item: FeelistBillVO?) {
                if (item != null) {
                    val orderNo = item.orderNo
                    val feeBillNo = item.feeBillNo
                    // Items without their own order number ignore taps.
                    if (orderNo.isNullOrEmpty()) {
                        return
                    }
                    val feeType = item.feeType
                    if (feeType != null) {
                        when(feeType) {
                            // Unpaid bill items open the payment page
                            "Y0001", "Y0002", "Y0003", "Y0004" -> {
                                if (feeBillNo.isNullOrEmpty()) {
                                    return
                                }
                                // A paid item does nothing on tap; any other status opens payment
                                // with the item's own order number and fee bill number.
                                if (item.status != FeelistBillVO.ALREADY_PAY) {
                                    FinancePayRouter.navigateToPay(4, orderNo, feeBillNo, false)
                                }

                            }
                            "C0003" -> {
                                // This branch uses the page's order number rather than the item's.
                                val nbr = this@FeeBillActivity.orderNo
                                if (!nbr.isNullOrEmpty()) {
                                    ARouter.getInstance()
                                            .build("/order/fee/settle")
                                            .withString("order_no", nbr)
                                            .navigation()
                                }
                            }
                        }
                    }
                }
            }
        })
        findViewById<VerticalListLayout>(R.id.vertical_list_fee_bill).setAdapter(verticalBillAdapter)
    }

    companion object {}

    /**
     * Called by the presenter after loadFeeBill succeeds; a null body is treated as "no data".
     */
    override fun showFeeBill(bill: FeeBill?) {
        if (bill == null) {
            // The same three sections are hidden as in the offline path, so only the empty view
            // remains on screen.
            findViewById<LinearLayout>(R.id.ll_char1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_char2).visibility = View.GONE
            findViewById<CardView>(R.id.card_view).visibility = View.GONE
            if (loadEmptyView == null) {
                loadEmptyView = EmptyView(layoutInflater, findViewById<ViewGroup>(R.id.ll_root_group), EmptyView.TYPE_REQUEST_NODATA)
            }
            loadEmptyView?.showEmpty()
            return
        }
        // Runs only if an empty view was shown before, for example a null bill followed by a
        // reload after payment. It restores the card, and restores the two sections unless the
        // type is a return bill.
        loadEmptyView?.let {
            it.hide()
            findViewById<CardView>(R.id.card_view).visibility = View.VISIBLE
            if (type != FeeBill.KEY_REPAY_CAR_FEE_BILL) {
                findViewById<LinearLayout>(R.id.ll_char1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_char2).visibility = View.VISIBLE
            }
        }
        payFinish = bill.isPayFinish
        showFeeList(bill.items)
    }

    /**
     * Called by the presenter after the confirm button's refetch, so payFinish and settleType
     * reflect the state after any payment.
     */
    override fun handlePayStatus(bill: FeeBill?) {
        if (bill == null) {
            return
        }
        payFinish = bill.isPayFinish
        // isPayFinish values other than NO_ALL_PAY and ALREADY_ALL_PAY do nothing.
        when (payFinish) {
            FeeBill.NO_ALL_PAY -> {
                when (type) {
                    FeeBill.KEY_EXTRACT_CAR_FEE_BILL -> Toaster.showShortRes(R.string.order_toast_deposit_no_pay)
                    FeeBill.KEY_REPAY_CAR_FEE_BILL ->
                        when(bill.settleType) {
                            FeeBill.NO_SEND_BILL, FeeBill.NEED_PAY -> Toaster.showShortRes(R.string.order_toast_order_no_pay_all)
                            FeeBill.JUST_ENOUGH -> Toaster.showShortRes(R.string.order_toast_contact_clerk_settle)
                            FeeBill.NEED_REFUND -> Toaster.showShortRes(R.string.order_toast_contact_clerk_settle)
                        }
                }
            }
            FeeBill.ALREADY_ALL_PAY ->
                when (type) {
                    FeeBill.KEY_REPAY_CAR_FEE_BILL -> {
                        val orderNo = orderNo
                        if (orderNo == null) {
                           return
                        }
                        // The reset event is posted before the page navigates to appraisal and
                        // closes itself.
                        EventBus.getDefault().post(EventReset.factory.create())
                        ARouter.getInstance()
                                .build("/order/appraise/submit")
                                .withString("order_no", orderNo)
                                .navigation()
                        finish()
                    }
                    FeeBill.KEY_EXTRACT_CAR_FEE_BILL -> {
                        val orderNo = orderNo
                        val carStoreId = storeId
                        // The rent check page needs both the order number and the store id from
                        // the intent; if either is missing, nothing happens.
                        if (orderNo == null || carStoreId == null) {
                            return
                        }
                        // The page stays open here and is closed later by onEventRentCarSuccess.
                        ARouter.getInstance()
                                .build("/order/check/rent")
                                .withString("store_id", carStoreId)
                                .withString("order_no", orderNo)
                                .navigation()
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread and reloads the bill for page indexes 1, 3 or 4, so the list shows
     * new statuses after a payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventIndexed) {
        when(event.pageIndex) {
            1, 3, 4 -> {
                showWaitDialog(true)
                presenter.loadFeeBill(orderNo, (type ?: -1))
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRentCarSuccess(event: RentSuccessEvent) {
        // Guards against finishing a page that is already going away when the event arrives.
        if (isAlive()) {
            finish()
        }
    }
}
