/*
 * Drives the renewal screen for an existing rental order. It reads the order number, pickup time,
 * return time and car details from the launching intent, shows the car and its current return
 * time, and lets the user pick a new return time. Each accepted pick is sent to the presenter for
 * a priced preview, whose callback fills the basic and optional fee lists, the payable total and
 * the snapshot id. Submitting passes the order number and that snapshot id to the presenter, whose
 * success callback routes to the renewal detail page. The latest allowed time is pickup plus 89
 * days, checked on selection and again on submit.
 */
package com.valronia.order.relet

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.glide.GlideLoader
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.device.CallUtils
import com.valronia.core.ui.picker.date.DatePicker
import com.valronia.core.widget.FunctionTextView
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.PreOrderInfo
import com.valronia.customer.api.bean.PriceItem
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.order.R.color as ResColor
import com.valronia.order.R.drawable as ResDrawable
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * 续租第一页 提交续租
 */
@Route(path = "/order/relet/car")
class ReletActivity : MvpActivity<ReletPresenter>(), ReletView, View.OnClickListener, DatePicker.Listener {


    /**
     * Read from the intent's "car_config" extra; a null value closes the screen in initView, and
     * the object is passed on to the detail page.
     */
    private var carConfig: CarConfig? = null //车辆基本信息
    private var orderNo: String = "" //订单号
    /**
     * Created in initView with this activity as its listener, so picks arrive in onDateSelected.
     */
    private var datePicker: DatePicker? = null //时间选择器

    /**
     * These times are epoch milliseconds, and 0 means unset.
     */
    private var extractCarTime: Long? = 0L //取车时间
    /**
     * Derived in initView as pickup time plus 89 days; both the picker result and the submit
     * button compare against it.
     */
    private var maxReletTime: Long? = 0L //最晚可续租时间
    private var repayCarTime: Long? = 0L //还车时间
    /**
     * Zero means no usable selection. It is reset to 0 when a pick is out of range, when the
     * preview has no basic fees, or when clearFees runs, and submit then asks for a time again.
     */
    private var reletTime: Long? = 0L //选择的续租时间

    /**
     * Also passed to the date picker as the view it is shown over.
     */
    private lateinit var rootLayout: FrameLayout
    /**
     * Filled only by showPreOrderInfo; submit shows a toast instead of sending while it is empty.
     */
    private var orderSnapshotId = "" //订单快照id
    /**
     * Built the first time a preview arrives and reused afterwards.
     */
    private var emptyView: EmptyView? = null


    /**
     * Builds the layered content view, reads the intent extras, computes the renewal limit and
     * puts the fee area into its empty initial state.
     */
    override fun initView(savedInstanceState: Bundle?) {
        rootLayout = LayoutInflater.from(this).inflate(ResLayout.common_selector_root, null) as FrameLayout
        setContentView(rootLayout)
        // The page layout is attached inside the common root frame, so that frame stays the
        // outermost view.
        LayoutInflater.from(this).inflate(ResLayout.order_activity_continuous_rent_car, rootLayout, true)
        datePicker = DatePicker(this, this)

        orderNo = intent.getStringExtra("order_no") ?: ""
        extractCarTime = intent.getLongExtra("extract_car_time", 0L)//取车时间
        repayCarTime = intent.getLongExtra("repay_car_time", 0L)//还车时间
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?

        if (orderNo.isEmpty() || repayCarTime == null || carConfig == null) {
            finish()
            return
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = extractCarTime ?: 0L
        // Calendar is lenient by default, so overflowing the day of month rolls into later months:
        // a pickup on 1 March at 10:00 gives a limit of 29 May at 10:00.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 89)
        maxReletTime = calendar.timeInMillis


        bindCarInfo() //绑定车辆信息
        initListeners()

        // No time is chosen yet, so the total starts at 0 and all fee sections stay hidden until a
        // preview arrives.
        setPayableAmount("0")

        findViewById<TextView>(ResId.tv_base_fee_char)?.run {
            visibility = View.GONE
        }
        findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee).visibility = View.GONE
        findViewById<View>(ResId.view_line1)?.run {
            visibility = View.GONE
        }
        findViewById<TextView>(ResId.tv_optional_service_char).visibility = View.GONE
        findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).visibility = View.GONE

    }


    /**
     * Fills the car card from carConfig and shows the current return time. A missing gearbox type
     * or licence prints as empty text, and a missing volume prints 0.
     */
    @SuppressLint("SetTextI18n")
    private fun bindCarInfo() {

        //车辆基本信息
        GlideLoader.load(this, carConfig?.pictureUrl,
                ResDrawable.image_place_holder, findViewById(ResId.iv_car_cover), 4)
        findViewById<TextView>(ResId.tv_car_name).text = carConfig?.modelName
        findViewById<TextView>(ResId.tv_car_deploy_msg).text = "${carConfig?.gearboxType ?: ""} ${
        String.format(
                AppContext.getContext().resources.getString(ResString.order_car_passenger_count)
                , carConfig?.passengerCount)
        } ${carConfig?.outputVolume ?: 0} ${carConfig?.vehicleLicense ?: ""}"
        //补装原租车时间
        val dateStr = DateFormatter.format(DateFormatter.FORMAT_DATE, null,
                repayCarTime ?: 0)
        val timeStr = DateFormatter.format(DateFormatter.FORMAT_TIME, null,
                repayCarTime ?: 0)
        findViewById<TextView>(ResId.tv_former_time)?.text = "$dateStr $timeStr"

    }

    private fun initListeners() {
        //标题
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener {
            finish()
        }
        // The right icon dials the number held in the customer service string resource.
        findViewById<TopView>(ResId.top_view_back_title).setRightImageClickListener {
            CallUtils.dial(this, AppContext.getString(ResString.text_customer_service))
        }
        //选择时间和申请续租按钮
        findViewById<TextView>(ResId.tv_change_time)?.setOnClickListener(this)
        findViewById<FunctionTextView>(ResId.btn_apply_for_renewal)?.setOnClickListener(this)
    }

    /**
     * Handles the time field and the submit button, both registered in initListeners.
     */
    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            ResId.tv_change_time -> {
                //选择还车时间
                val yearLimitTime = repayCarTime ?: return
                // The earliest offered time is one day after the current return time, and the
                // picker's upper bound is 30 years out. The tighter 89-day limit is enforced only
                // after a pick, in onDateSelected.
                val defaultTime = Calendar.getInstance()
                defaultTime.timeInMillis = yearLimitTime
                defaultTime.set(Calendar.DAY_OF_MONTH, defaultTime.get(Calendar.DAY_OF_MONTH) + 1)

                val maxTime = Calendar.getInstance()
                maxTime.timeInMillis = yearLimitTime
                maxTime.set(Calendar.YEAR, maxTime.get(Calendar.YEAR) + 30)
                datePicker?.show(true, defaultTime, defaultTime, maxTime, rootLayout)
            }

            ResId.btn_apply_for_renewal -> {
                //申请续租
                val reletTime = this.reletTime ?: 0L
                val maxReletTime = this.maxReletTime ?: 0L
                if (reletTime == 0L) {
                    Toaster.showShortRes(ResString.order_toast_select_relet_time)
                } else if (reletTime > maxReletTime) {
                    Toaster.showShortRes(ResString.order_toast_again_select)
                } else if (orderNo.isNotEmpty() && orderSnapshotId.isNotEmpty()) {
                    showWaitDialog(true)
                    presenter?.submitRelet(orderNo, orderSnapshotId)
                } else {
                    Toaster.showShortRes(ResString.order_toast_select_relet_time)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onDateSelected(date: Date?) {
        date ?: return
        reletTime = date.time
        if ((reletTime ?: 0L) > (maxReletTime ?: 0L)) {
            reletTime = 0
            findViewById<TextView>(ResId.tv_base_fee_char)?.visibility = View.GONE
            findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee)?.visibility = View.GONE
            findViewById<View>(ResId.view_line1)?.run {
                visibility = View.GONE
            }
            findViewById<TextView>(ResId.tv_optional_service_char)?.visibility = View.GONE
            findViewById<VerticalListLayout>(ResId.vertical_list_append_fee)?.visibility = View.GONE
            findViewById<TextView>(ResId.tv_change_time)?.text = ""
            setPayableAmount("0")
            Toaster.showShortRes(ResString.order_toast_again_select)
            return
        }

        // The full-format string is the time value sent to the presenter; the date and time parts
        // are only for display.
        val orderTimeToken = DateFormatter.format(DateFormatter.FORMAT_FULL, date)
        val dateStr = DateFormatter.format(DateFormatter.FORMAT_DATE, date)
        val timeStr = DateFormatter.format(DateFormatter.FORMAT_TIME, date)
        findViewById<TextView>(ResId.tv_change_time)?.text = "$dateStr $timeStr"

        // The wait dialog is shown only when a request is actually made, and the response arrives
        // in showPreOrderInfo.
        if (orderNo.isNotEmpty() && !orderTimeToken.isNullOrEmpty()) {
            //请求续租预估账单
            showWaitDialog(true)
            presenter?.requestPreOrderInfo(orderNo, orderTimeToken, null)
        }
    }

    /**
     * Stores the snapshot id and total from the preview, then shows either the fee lists or the
     * empty view, depending on whether basic fees are present.
     */
    override fun showPreOrderInfo(preOrderInfo: PreOrderInfo?) {
        preOrderInfo ?: return
        orderSnapshotId = preOrderInfo.preOrderInfo?.orderSnapshotId ?: ""
        // A missing total counts as zero, so the payable line reads 0 instead of keeping the old
        // value.
        val totalAmount = preOrderInfo.preOrderInfo?.totalAmount ?: BigDecimal(0)
        //总额
        setPayableAmount(PriceFormatter.instance.formatTwoDecimals(totalAmount.toDouble()))

        if (emptyView == null) {
            emptyView = EmptyView(layoutInflater, findViewById(ResId.rl_root_group), EmptyView.TYPE_REQUEST_NODATA)
        }
        // With no basic fees the selection is reset, so submit asks for a new time even though a
        // snapshot id may have been stored above.
        if (!CollectionUtils.isNotEmpty(preOrderInfo.preOrderInfo?.basicFees)) {
            reletTime = 0
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            emptyView?.showEmpty()
            findViewById<TextView>(ResId.tv_change_time).text = ""
            setPayableAmount("0")
        } else {
            emptyView?.hide()
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.VISIBLE
            findViewById<TextView>(ResId.tv_base_fee_char)?.visibility = View.VISIBLE
            findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee)?.visibility = View.VISIBLE
            findViewById<View>(ResId.view_line1)?.run {
                visibility = View.VISIBLE

            }
            //基本费用列表
            bindBasicFees(preOrderInfo.preOrderInfo?.basicFees)
            // Optional fees have their own section, shown only when CollectionUtils reports items
            // in the list.
            if (!CollectionUtils.isNotEmpty(preOrderInfo.preOrderInfo?.optionalFees)) {
                findViewById<TextView>(ResId.tv_optional_service_char)?.visibility = View.GONE
                findViewById<VerticalListLayout>(ResId.vertical_list_append_fee)?.visibility = View.GONE
            } else {
                //可选服务列表
                findViewById<TextView>(ResId.tv_optional_service_char)?.visibility = View.VISIBLE
                findViewById<VerticalListLayout>(ResId.vertical_list_append_fee)?.visibility = View.VISIBLE
                bindAppendFees(preOrderInfo.preOrderInfo?.optionalFees)
            }
        }
    }

    /**
     * Formats the amount into the order_need_pay_x string and colours everything from index 3 to
     * the end. The formatted text must be at least 3 characters long, or setSpan rejects the
     * range.
     */
    private fun setPayableAmount(amount: String) {
        val content = String.format(resources.getString(ResString.order_need_pay_x), amount)
        val spannable = SpannableString(content)
        spannable.setSpan(ForegroundColorSpan(resources.getColor(ResColor.color_FFF9382B)), 3, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ResId.tv_payable).text = spannable
    }

    /**
     * Called after a successful submit. It navigates and closes this screen only when both the
     * order number and the bill number are non-empty, and it passes a flag marking the detail page
     * as opened from this flow.
     */
    override fun navigateToDetail(consumeBillNo: String?) {
        if (orderNo.isNotEmpty() && !consumeBillNo.isNullOrEmpty()) {
            ARouter.getInstance().build("/order/relet/detail")
                    .withString("order_no", orderNo)
                    .withSerializable("car_config", carConfig)
                    .withSerializable("consume_bill_no", consumeBillNo)
                    .withBoolean("is_from_apply_relet", true)
                    .navigation()
            finish()
        }
    }

    /**
     * Resets the screen to its no-selection state, the same as an out-of-range pick but without
     * the toast.
     */
    override fun clearFees() {
        reletTime = 0
        findViewById<TextView>(ResId.tv_base_fee_char).visibility = View.GONE
        findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee).visibility = View.GONE
        findViewById<View>(ResId.view_line1).visibility = View.GONE
        findViewById<TextView>(ResId.tv_optional_service_char).visibility = View.GONE
        findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).visibility = View.GONE
        findViewById<TextView>(ResId.tv_change_time).text = ""
        setPayableAmount("0")
    }

    /**
     * Binds the basic fee rows; each row shows a name, unit price, total and an optional memo.
     */
    private fun bindBasicFees(basicFees: java.util.ArrayList<PriceItem>?) {
        val adapter = object : VerticalListLayout.Adapter<PriceItem>(basicFees) {
            override fun getLayoutId(): Int {
                return ResLayout.order_item_basic_fee_layout
            }

            @SuppressLint("SetTextI18n")
            override fun bindItem(position: Int, view: View?, item: PriceItem?) {
                item ?: return
                view ?: return
                val feeProjectNameView = view.findViewById<TextView>(ResId.tv_fee_project_name) //名称
                val feeProjectMsgView = view.findViewById<TextView>(ResId.tv_fee_project_detail)//数量x单价
                val feeProjectMoneyView = view.findViewById<TextView>(ResId.tv_fee_project_money) //总额
                val feeDescribeView = view.findViewById<TextView>(ResId.tv_addition_content)

                feeProjectNameView.text = item.priceDisplayName
                val priceAmount = item.priceAmount ?: 0.0

                // A quantity above 1 appends the count, so a unit price of 199 with quantity 3
                // shows the formatted price followed by "x3". Otherwise only the formatted price
                // shows.
                feeProjectMsgView.text = if (item.quantity > 1) {
                    "${PriceFormatter.instance.formatTwoDecimals(priceAmount)}x${item.quantity}"
                } else {
                    PriceFormatter.instance.formatTwoDecimals(priceAmount)
                }

                feeProjectMoneyView.text = String.format(
                        this@ReletActivity.resources.getString(ResString.positive_num),
                        PriceFormatter.instance.formatTwoDecimals(item.totalPriceAmount.toDouble()))

                // The memo line is hidden when the memo is null or empty; otherwise its text is
                // set on the row.
                if (item.priceDescMemo == null || "" == item.priceDescMemo) {
                    feeDescribeView.visibility = View.GONE
                } else {
                    feeDescribeView.text = item.priceDescMemo.toString()
                }

            }

        }
        // A no-op listener is attached, so tapping a row does nothing.
        adapter.setOnItemClickListener(EmptyBasicFeeListener)
        findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee).setAdapter(adapter)
    }

    /**
     * Binds optional fee rows with the same price and memo rules as basic fees, but hides the
     * checkbox, rule icon and rule text, so the rows only display data here.
     */
    private fun bindAppendFees(appendFees: java.util.ArrayList<PriceItem>?) {

        val adapter = object : VerticalListLayout.Adapter<PriceItem>(appendFees) {
            override fun getLayoutId(): Int {
                return ResLayout.order_item_append_fee_layout
            }

            @SuppressLint("SetTextI18n")
            override fun bindItem(position: Int, view: View?, item: PriceItem?) {
                item ?: return
                view ?: return
                val checkBox = view.findViewById<CheckBox>(ResId.cb_check)
                val feeProjectNameView = view.findViewById<TextView>(ResId.tv_fee_project_name) //名称

                val seeRule = view.findViewById<ImageView>(ResId.iv_look_rules)
                val feeProjectMsgView = view.findViewById<TextView>(ResId.tv_fee_project_detail)//数量x单价
                val feeProjectMoneyView = view.findViewById<TextView>(ResId.tv_fee_project_money) //总额
                val feeDescribeView = view.findViewById<TextView>(ResId.tv_addition_content)
                val selectRuleText = view.findViewById<TextView>(ResId.tv_tempt)

                checkBox.visibility = View.GONE
                seeRule.visibility = View.GONE

                feeProjectNameView.text = item.priceDisplayName
                val priceAmount = item.priceAmount ?: 0.0
                feeProjectMsgView.text = if (item.quantity > 1) {
                    "${PriceFormatter.instance.formatTwoDecimals(priceAmount)}x${item.quantity}"
                } else {
                    PriceFormatter.instance.formatTwoDecimals(priceAmount)
                }

                feeProjectMoneyView.text = String.format(
                        this@ReletActivity.resources.getString(ResString.positive_num),
                        PriceFormatter.instance.formatTwoDecimals(item.totalPriceAmount.toDouble()))

                if (item.priceDescMemo == null || "" == item.priceDescMemo) {
                    feeDescribeView.visibility = View.GONE
                } else {
                    feeDescribeView.text = item.priceDescMemo.toString()
                }

                selectRuleText.visibility = View.GONE
            }

        }
        adapter.setOnItemClickListener(EmptyAppendFeeListener)
        findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).setAdapter(adapter)
    }

    /**
     * This listener and the one below ignore every tap; each is a single shared object for its fee
     * list.
     */
    private object EmptyAppendFeeListener : VerticalListLayout.OnItemClickListener<PriceItem> {
        override fun onItemClick(position: Int, view: View?, item: PriceItem?) {
            return
        }
    }

    private object EmptyBasicFeeListener : VerticalListLayout.OnItemClickListener<PriceItem> {
        override fun onItemClick(position: Int, view: View?, item: PriceItem?) {}

    }
}
