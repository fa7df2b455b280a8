/*
 * Shows the details of one relet bill and lets the user pay for it or cancel it. initView reads
 * the order number, bill number, car config and an apply flag from the intent, then asks the
 * presenter to load the details. The presenter answers through showReletDetails, which fills in
 * the car, the rental times, the basic and optional fee lists and the amount to pay. The apply
 * flag survives recreation through onSaveInstanceState. When the flag is set, the first creation
 * opens the payment screen at once, and leaving posts an EventTrigger once. EventBus is registered
 * in initView and unregistered in onDestroy, and some pay-result events close the page.
 */
package com.valronia.order.relet.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.glide.GlideLoader
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.widget.FunctionTextView
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.PriceItem
import com.valronia.customer.api.bean.ReletDetails
import com.valronia.customer.api.event.EventIndexed
import com.valronia.customer.api.event.EventTrigger
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.order.R.color as ResColor
import com.valronia.order.R.drawable as ResDrawable
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString
import com.valronia.thirdplatform.finance.FinancePayRouter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 续费详情页
 */

@Route(path = "/order/relet/detail")
class ReletDetailActivity : MvpActivity<ReletDetailPresenter>(), View.OnClickListener, ReletDetailView {
    companion object { }

    /**
     * Order number from the intent; it is needed, together with consumeBillNo, before loading or
     * paying.
     */
    private var orderNo: String? = ""
    /**
     * Bill number that keys the details request, the cancel request and the payment.
     */
    private var consumeBillNo: String? = ""
    /**
     * True when the page was opened with is_from_apply_relet; it is cleared once the EventTrigger
     * is posted, so the event is posted at most once.
     */
    private var isFromApplyRelet: Boolean? = false
    /**
     * Car shown in the header; it comes only from the intent, not from the loaded details.
     */
    private var carConfig: CarConfig? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_relet_detail)
        registerEventBus()

        orderNo = intent.getStringExtra("order_no")
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?
        consumeBillNo = intent.getStringExtra("consume_bill_no")
        // This local value is used only when there is no saved state, because the extra is removed
        // below.
        val isFromApplyRelet = intent.getBooleanExtra("is_from_apply_relet", false)
        // On recreation the saved value is used, since the intent extra was already removed on
        // first creation.
        if (savedInstanceState != null) {
            // 页面重建时，从savedInstanceState中读取对应的值
            this.isFromApplyRelet = savedInstanceState.getBoolean("is_from_apply_relet")
        } else {
            this.isFromApplyRelet = isFromApplyRelet
            // 删除返回标志
            intent.removeExtra("is_from_apply_relet")
        }

        // If either number is missing, the inflated layout stays as it is, with no request and no
        // listeners attached.
        if (orderNo.isNullOrEmpty() || consumeBillNo.isNullOrEmpty()) return

        // When offline, the content and bottom bar are hidden and a network-error empty view is
        // placed in the root group; no retry is started here.
        if (NetworkUtils.isNetworkConnected(this)) {
            // 请求网络，加载数据
            showWaitDialog(true)
            presenter.loadReletDetails(consumeBillNo!!)
        } else {
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            findViewById<RelativeLayout>(ResId.rl_bottom_module).visibility = View.GONE
            EmptyView(layoutInflater, findViewById(ResId.rl_root_group), 9).showNetworkError()
        }
        initListeners()
        // The automatic pay jump happens only on first creation, so a rotation does not open the
        // payment screen twice; the arguments match the pay button.
        if (savedInstanceState == null && this.isFromApplyRelet == true) {
            FinancePayRouter.navigateToPay(1, orderNo!!, consumeBillNo!!, false)
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        // 保存对应的值，供页面重建时读取
        outState?.putBoolean("is_from_apply_relet", this.isFromApplyRelet ?: false)
        super.onSaveInstanceState(outState)
    }

    private fun initListeners() {
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener {
            // The flag is cleared before posting, so pressing the arrow again cannot post a second
            // event.
            if (this@ReletDetailActivity.isFromApplyRelet == true) {
                this@ReletDetailActivity.isFromApplyRelet = false
                EventBus.getDefault().post(EventTrigger.factory.create())
            }
            finish()
        }
        findViewById<TopView>(ResId.top_view_back_title).setRightTextClickListener {
            // 取消订单
            if (consumeBillNo.isNullOrEmpty()) return@setRightTextClickListener
            showWaitDialog(true)
            presenter.cancelOrder(consumeBillNo!!)
        }
        findViewById<FunctionTextView>(ResId.btn_pay).setOnClickListener(this@ReletDetailActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResId.btn_pay -> {
                // Same guard as in initView, because the listener is attached even when the
                // numbers are empty.
                if (orderNo.isNullOrEmpty() || consumeBillNo.isNullOrEmpty()) return
                FinancePayRouter.navigateToPay(1, orderNo!!, consumeBillNo!!, false)
            }
        }
    }

    override fun navigateToOrderList() {
        ARouter.getInstance()
                .build("/order/list")
                .navigation()
    }

    /**
     * 显示续费详情
     */
    override fun showReletDetails(reletDetails: ReletDetails?) {
        // Null details or a missing pickup or return time leave the page untouched.
        if (reletDetails == null) return
        val strTimeStart = reletDetails.gaincarTime
        val strTimeEnd = reletDetails.backcarTime
        if (strTimeStart.isNullOrEmpty() || strTimeEnd.isNullOrEmpty()) return
        val longTimeStart = DateFormatter.parseMillis(strTimeStart)
        val longTimeEnd = DateFormatter.parseMillis(strTimeEnd)
        // 显示汽车和时间
        showCarAndTime(longTimeStart, longTimeEnd, carConfig)
        // Only the basic fee list decides between the content and the empty view; an empty
        // optional list just hides its own section.
        if (CollectionUtils.isNotEmpty(reletDetails.basicPriceDetails)) {
            // Read as: the optional fee list is null or empty.
            if (!CollectionUtils.isNotEmpty(reletDetails.optionalPriceDetails)) {
                // 如果附加费集合为空，则不需要显示一些东西
                findViewById<TextView>(ResId.tv_optional_service).visibility = View.GONE
                findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).visibility = View.GONE
                findViewById<View>(ResId.view_line).visibility = View.GONE
            }
            // 显示基础费用列表，和附加费用列表
            showBasicFees(reletDetails.basicPriceDetails)
            // This is still called with an empty or null optional list, whose section was hidden
            // above.
            showAppendFees(reletDetails.optionalPriceDetails)
            val totalAmout = reletDetails.totalAmount
            val needToPay = resources.getString(ResString.order_need_pay_x)
            // totalAmount is converted to a double, formatted with two decimals and put into the
            // need-to-pay string resource.
            val needToPayStr = String.format(needToPay, PriceFormatter.instance.formatTwoDecimals(totalAmout.toDouble()))
            val spannableStr = SpannableString(needToPayStr)
            // The colour covers index 3 to the end, so the first three characters keep the default
            // colour. For example, a 10-character string gets the colour on characters 3 to 9.
            spannableStr.setSpan(
                    ForegroundColorSpan(
                            resources.getColor(ResColor.color_FFF9382B)),
                    3, needToPayStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(ResId.tv_payable).text = spannableStr
        } else {
            // 显示空视图
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            findViewById<RelativeLayout>(ResId.rl_bottom_module).visibility = View.GONE
            EmptyView(layoutInflater, findViewById(ResId.rl_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
        }
    }

    /**
     * 显示汽车，以及起始时间
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param carConfig 汽车Config
     */
    @SuppressLint("SetTextI18n")
    private fun showCarAndTime(startTime: Long?, endTime: Long?, carConfig: CarConfig?) {
        // 汽车照片，名字，标签
        GlideLoader.loadImage(this, carConfig?.pictureUrl,  ResDrawable.image_place_holder, findViewById(ResId.iv_car_cover), 4)
        findViewById<TextView>(ResId.tv_car_name).text = carConfig?.modelName
        // Joins gearbox, passenger count, output volume (0 when null) and licence with spaces; a
        // null gearbox or licence leaves an empty gap.
        findViewById<TextView>(ResId.tv_car_deploy_msg).text = "${carConfig?.gearboxType ?: ""} " +
                "${String.format(AppContext.getContext().resources.getString(ResString.order_car_passenger_count), carConfig?.passengerCount)} " +
                "${carConfig?.outputVolume ?: 0} ${carConfig?.vehicleLicense ?: ""}"
        // 取车时间，还车时间
        val dateStart = DateFormatter.format(DateFormatter.FORMAT_DATE, null, startTime ?: 0)
        val dateEnd = DateFormatter.format(DateFormatter.FORMAT_DATE, null, endTime ?: 0)
        val startDay = DateFormatter.formatDayLabel(startTime)
        val timeHourMinuteStart = DateFormatter.format(DateFormatter.FORMAT_TIME, null, startTime ?: 0)
        val endDay = DateFormatter.formatDayLabel(endTime)
        val timeHourMinuteEnd = DateFormatter.format(DateFormatter.FORMAT_TIME, null, endTime ?: 0)
        // The configured threshold is passed to formatDuration with the end time first, so how
        // extra hours count toward a day follows the order config.
        val threshold = OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay
        val timeDuartion = DateFormatter.formatDuration(endTime ?: 0, startTime ?: 0, threshold)
        findViewById<TextView>(ResId.tv_start_date).text = dateStart
        findViewById<TextView>(ResId.tv_start_definite_time).text = "$startDay $timeHourMinuteStart"
        findViewById<TextView>(ResId.tv_time_between).text = timeDuartion
        findViewById<TextView>(ResId.tv_end_date).text = dateEnd
        findViewById<TextView>(ResId.tv_end_definite_time).text = "$endDay $timeHourMinuteEnd"
    }

    /**
     * 显示基础费用列表
     * @param basicFees 基础费用
     */
    private fun showBasicFees(basicFees: ArrayList<PriceItem>?) {
        // A new adapter is built on each call and set on the basic fee list at the end.
        val adapter = object: VerticalListLayout.Adapter<PriceItem>(basicFees) {
            override fun getLayoutId(): Int = ResLayout.order_item_basic_fee_layout

            @SuppressLint("SetTextI18n")
            override fun onBind(position: Int, view: View?, item: PriceItem?) {
                if (item == null || view == null) return
                val tvFeeProjectName = view.findViewById<TextView>(ResId.tv_fee_project_name)
                val tvFeeProjectDetail = view.findViewById<TextView>(ResId.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(ResId.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(ResId.tv_addition_content)
                // 名字，单价，总价
                tvFeeProjectName.text = item.priceName
                // A null unit price is shown as 0.00.
                val priceOuter = item.priceAmount ?: 0.0
                // A quantity above 1 shows the unit price times the count, for example 100.00x3;
                // otherwise only the unit price is shown.
                if (item.quantity > 1) {
                    tvFeeProjectDetail.text = "${PriceFormatter.instance.formatTwoDecimals(priceOuter)}x${item.quantity}"
                } else {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(priceOuter)
                }
                val totalPriceOuter = item.totalPriceAmount
                val positiveNum = resources.getString(ResString.positive_num)
                // The line total is formatted with two decimals and put into the positive_num
                // resource.
                val positiveNumStr = String.format(positiveNum, PriceFormatter.instance.formatTwoDecimals(totalPriceOuter.toDouble()))
                tvFeeProjectMoney.text = positiveNumStr
                // 附加说明
                if (item.priceDescMemo == null || item.priceDescMemo == "") {
                    tvAdditionContent.visibility = View.GONE
                } else {
                    tvAdditionContent.text = item.priceDescMemo.toString()
                }
            }
        }
        // The listener is empty, so basic fee rows do nothing when bound.
        adapter.setOnBindListener(object : VerticalListLayout.OnBindListener<PriceItem> {
            override fun onBind(position: Int, itemView: View?, data: PriceItem?) {
                // 基础费不需要点击
            }
        })
        findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee).setAdapter(adapter)
    }

    /**
     * 显示附加费用列表
     */
    private fun showAppendFees(appendFees: ArrayList<PriceItem>?) {
        val adapter = object: VerticalListLayout.Adapter<PriceItem>(appendFees) {
            override fun getLayoutId(): Int = ResLayout.order_item_append_fee_layout

            @SuppressLint("SetTextI18n")
            override fun onBind(position: Int, view: View?, item: PriceItem?) {
                if (item == null || view == null) return
                val cbCheck = view.findViewById<CheckBox>(ResId.cb_check)
                val tvFeeProjectName = view.findViewById<TextView>(ResId.tv_fee_project_name)
                val ivLookRules = view.findViewById<ImageView>(ResId.iv_look_rules)
                val tvFeeProjectDetail = view.findViewById<TextView>(ResId.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(ResId.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(ResId.tv_addition_content)
                val tvTempt = view.findViewById<TextView>(ResId.tv_tempt)
                // 配置页面
                cbCheck.visibility = View.GONE
                ivLookRules.visibility = View.GONE
                // 名字，单价，总价
                tvFeeProjectName.text = item.priceDisplayName
                val priceOuter = item.priceAmount ?: 0.0
                if (item.quantity > 1) {
                    tvFeeProjectDetail.text = "${PriceFormatter.instance.formatTwoDecimals(priceOuter)}x${item.quantity}"
                } else {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(priceOuter)
                }
                val totalPriceOuter = item.totalPriceAmount
                val positiveNum = resources.getString(ResString.positive_num)
                val positiveNumStr = String.format(positiveNum, PriceFormatter.instance.formatTwoDecimals(totalPriceOuter.toDouble()))
                tvFeeProjectMoney.text = positiveNumStr
                // 附加说明
                if (item.priceDescMemo == null || item.priceDescMemo == "") {
                    tvAdditionContent.visibility = View.GONE
                } else {
                    tvAdditionContent.text = item.priceDescMemo.toString()
                }
                // The tempt row is always hidden on this page.
                tvTempt.visibility = View.GONE
            }
        }
        adapter.setOnBindListener(object : VerticalListLayout.OnBindListener<PriceItem> {
            override fun onBind(position: Int, itemView: View?, data: PriceItem?) {
                // 利用接口回调，你可以在此实现你想要的点击效果
            }
        })
        findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).setAdapter(adapter)
    }

    override fun onBackPressed() {
        // super finishes the page first; after that the event is posted, at most once, in the same
        // way as with the back arrow.
        super.onBackPressed()
        if (isFromApplyRelet == true) {
            isFromApplyRelet = false
            EventBus.getDefault().post(EventTrigger.factory.create())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEventBus in initView, so a finished page no longer receives pay
        // results.
        unregisterEventBus()
    }

    /**
     * Runs on the main thread; page index 1, 3 or 4 closes the page, and any other index is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventIndexed) {
        when (event.pageIndex) {
            1, 3, 4 -> finish()
        }
    }

}
