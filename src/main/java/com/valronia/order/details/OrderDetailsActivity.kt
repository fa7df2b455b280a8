/*
 * Shows one rental order and drives the actions the user can take on it, such as paying, picking
 * up, extending the rental, returning the car and settling the account. The order number comes
 * from the launch intent or from onNewIntent and is stored in orderNo, and every load goes through
 * presenter.loadOrderDetails after the wait dialog is shown. The presenter reports back through
 * the OrderDetailsView callbacks: showDetails fills the fields and views, and other callbacks open
 * follow-up pages or a dialog. Event bus subscriptions, registered in initView and unregistered in
 * onDestroy, reload the details or update views when other pages report results. Most click
 * handlers read the fields that showDetails stored, so they do nothing until a load has filled
 * them.
 */
package com.valronia.order.details

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventLicense
import com.valronia.core.device.CallUtils
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.CountdownTimer
import com.valronia.core.ui.DateFormatter
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.FeeBill
import com.valronia.customer.api.bean.OrderBill
import com.valronia.customer.api.bean.OrderDetails
import com.valronia.customer.api.bean.ReletBillNo
import com.valronia.customer.api.event.EventIndexed
import com.valronia.order.R.color as ResColor
import com.valronia.order.R.drawable as ResDrawable
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString
import com.valronia.order.check.ReturnSuccessEvent
import com.valronia.order.check.RentSuccessEvent
import com.valronia.order.details.view.CarDetailView
import com.valronia.customer.api.event.EventClear
import com.valronia.customer.api.event.EventReset
import com.valronia.customer.api.event.EventTrigger
import com.valronia.thirdplatform.finance.FinancePayRouter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单详情页
 */
@Route(path = "/order/list/detail")
class OrderDetailsActivity : MvpActivity<OrderDetailsPresenter>(), View.OnClickListener, OrderDetailsView {
    companion object {
        /**
         * Intent extra key for the order number; it is also reused as the key when opening several
         * other pages.
         */
        const val ORDER_NO = "order_no"      //订单编号
        /**
         * Intent extra key for a boolean that, when true on a fresh start, opens the payment page
         * straight away.
         */
        const val IS_FROM_ORDER_CONFIRM = "is_from_order_confirm"
        /**
         * Intent extra key for the bill number passed to the payment page in that direct-pay case.
         */
        const val BILL_NO = "bill_no"
    }

    /**
     * Holds only the latest payment countdown, so showDetails and onDestroy can cancel it.
     */
    private var countdownTimer: CountdownTimer? = null        //计时器

    /**
     * Car of the last load, passed on to the relet and fee bill pages.
     */
    private var car: CarConfig? = null
    private var unpayedContinueBill: OrderBill? = null        //急需支付的续租账单
    private var emptyView :EmptyView?=null                    //空页面
    private var loadEmptyView :EmptyView?=null                //无详情时的空页面
    /**
     * Starts as "" but becomes null when an intent lacks the extra, and every orderNo?.let guard
     * then skips its action.
     */
    private var orderNo: String? = ""                         //订单编号
    private var customerServicePhone: String? = ""            //客服电话
    /**
     * Decides in onClick whether the comment button opens the view page (true) or the submit page
     * (false or null).
     */
    private var appraiseSubmited: Boolean? = false            //是否评价
    private var carModelName: String? = ""                    //车型名称
    /**
     * A null plate blocks the pickup and return buttons in onClick.
     */
    private var vehicleLicense: String? = ""                  //车牌号
    /**
     * The return-store id must be non-null for the vehicle form link and for both branches of
     * onCarCheckChosen.
     */
    private var bookingBackcarStoreId: String? = ""           //预约的还车门店id
    private var bookingGaincarStoreId: String? = ""           //预约的取车门店id
    private var bookingBackcarDateTime :String?=""            //计划还车时间
    private var bookingGaincarDateTime :String?=""            //计划取车时间
    private var continueDeadlineTime :String?=""              //续租截止时间
    private var isFromOrderConfirm :Boolean?=false            //是否从订单确认出
    private var billNo :String?=""                            //账单号

    /**
     * Handles a new launch of the same activity instance by replacing the order number and loading
     * again; the other intent extras are not read here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra sets orderNo to null, so nothing loads and the guarded actions stay
        // inactive.
        orderNo = intent?.getStringExtra(ORDER_NO)
        orderNo?.let {
            showWaitDialog(true)
            presenter.loadOrderDetails(it)
        }
    }

    /**
     * All setup that needs the order number sits inside orderNo?.let, so without it no load runs,
     * emptyView stays null and no click listeners are attached.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_details)
        // Registered before the first load so that events sent while the load is running are not
        // missed; onDestroy unregisters.
        registerEventBus()

        orderNo = intent.getStringExtra(ORDER_NO)
        isFromOrderConfirm = intent.getBooleanExtra(IS_FROM_ORDER_CONFIRM,false)
        billNo = intent.getStringExtra(BILL_NO)
        orderNo?.let { no ->
            showWaitDialog(true)
            // The wait dialog is shown before each request; the load's results come back through
            // the view callbacks.
            presenter.loadOrderDetails(no)

            val inflater = layoutInflater
            val parent = findViewById<ViewGroup>(ResId.fl_order_detail_empty_parent)
            // This EmptyView is the one getEmptyView returns; it starts hidden on a white
            // background.
            emptyView = EmptyView(inflater,parent,5)

            emptyView?.getView()?.setBackgroundColor(Color.WHITE)
            emptyView?.hide()
            initListeners()
            // Only on a fresh start (no saved state) with the flag set does this open payment with
            // the intent's bill number; removing the extra and clearing the field stops the flag
            // from being read as true again.
            if (savedInstanceState == null && isFromOrderConfirm == true){         //从订单确认页进入的 直接在详情页调起支付
                intent.removeExtra(IS_FROM_ORDER_CONFIRM)
                isFromOrderConfirm = false
                billNo?.let {
                    // Payment needs both the order number and the bill number; with no bill number
                    // the flag is still cleared, but nothing opens.
                    FinancePayRouter.navigateToPay(2, no, it, false)
                }
            }
        }
    }

    /**
     * Null when the activity started without an order number, since initView only builds the view
     * inside the orderNo check.
     */
    override fun getEmptyView(): EmptyView? = emptyView

    /**
     * Called once from initView; this activity handles all plain button clicks in onClick, and the
     * top bar uses its own lambdas.
     */
    private fun initListeners() {   //初始化监听

        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener { finish() }

        findViewById<TextView>(ResId.tv_go_to_pay).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_go_to_relet).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_go_to_repay).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_charge_details_click).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_vehicle_form_click).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_server_comment_click).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_deposit_details_click).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_go_to_clean_account).setOnClickListener(this)

        //右图标-呼叫客服
        findViewById<TopView>(ResId.top_view_back_title).
                setRightImageClickListener { customerServicePhone?.let { if (!it.isNullOrEmpty()) { CallUtils.dial(this, it) } } }
        //右键 - 取消订单
        findViewById<TopView>(ResId.top_view_back_title).setRightTextClickListener {
            // orderNo is passed even when null; the presenter decides, through navigateToCancel or
            // showCancelDialog, what happens next.
            showWaitDialog(true)
            presenter.checkCancelOrder(orderNo)
        }

        findViewById<TextView>(ResId.tv_go_to_authentication).setOnClickListener(this)
        findViewById<TextView>(ResId.tv_extract_car).setOnClickListener(this)
    }

    /**
     * Dispatches on the view id; each branch is a no-op when the values it needs are still null.
     */
    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                ResId.tv_go_to_pay -> {              //去支付
                    orderNo?.let {
                        // Unlike the direct-pay case in initView, this passes an empty bill
                        // number.
                        FinancePayRouter.navigateToPay(2,it,"",false)
                    }
                }
                ResId.tv_go_to_authentication -> {    //去认证
                    ARouter.getInstance().build("/order/license").navigation()
                }
                ResId.tv_extract_car -> {        //取车
                    // Pickup (action 1) and return (action 2) only need a non-null plate; an empty
                    // string still passes.
                    if (vehicleLicense != null) {
                        orderNo?.let {
                            showWaitDialog(true)
                            presenter.updateOrderAction(1,it)
                        }
                    }
                }
                ResId.tv_go_to_relet -> {       //去续租
                    orderNo?.let {
                        showWaitDialog(true)
                        presenter.queryReletBill(it)
                    }
                }
                ResId.tv_go_to_repay -> {       //去还车
                    if (vehicleLicense != null) {
                        orderNo?.let {
                            showWaitDialog(true)
                            presenter.updateOrderAction(2,it)
                        }
                    }
                }
                ResId.tv_go_to_clean_account -> {     //去清算
                    // Confirming is handled by the presenter, and its answer arrives through the
                    // view callbacks.
                    orderNo?.let { showWaitDialog(true); presenter.confirmOrder(it) }
                }
                ResId.tv_charge_details_click -> {   //查看费用流水
                    orderNo?.let {
                        ARouter.getInstance().build("/order/fee/detail")
                                .withString(ORDER_NO, it).navigation()
                    }
                }
                ResId.tv_vehicle_form_click -> {     //查看车况单
                    orderNo?.let {
                        // Both orderNo and the return-store id must be non-null; only_show opens
                        // the check page in read-only mode.
                        bookingBackcarStoreId?.let { id ->
                            ARouter.getInstance().
                                            build("/order/check/return").
                                            withString("store_id", id).
                                            withString(ORDER_NO, it).
                                            withBoolean("only_show",true).
                                            navigation()
                        }
                    }
                }
                ResId.tv_server_comment_click -> {   //服务点评
                    orderNo?.let {
                        // Null counts as not commented, so the submit page opens.
                        if (appraiseSubmited == true) {           //已评论
                            ARouter.getInstance().build("/order/appraise/look")
                                    .withString(ORDER_NO, it)
                                    .navigation()
                        } else {
                            ARouter.getInstance().build("/order/appraise/submit")
                                    .withString(ORDER_NO, it)
                                    .navigation()
                        }
                    }
                }
                ResId.tv_deposit_details_click -> {  //查看押金流水
                    orderNo?.let {
                        ARouter.getInstance().build("/order/deposit/details")
                                .withString(ORDER_NO, it)
                                .navigation()
                    }
                }
            }
        }
    }

    /**
     * Copies the order's values into the fields first, so a null result also resets them to null
     * and turns off the click actions that depend on them. It then picks the views to show from
     * the order status, starts or ends the payment countdown, fills the time and amount texts and
     * binds the car view.
     */
    override fun showDetails(orderDetails :OrderDetails?,currentTime :Long?) {     //显示数据

        customerServicePhone = orderDetails?.customerServicePhone
        appraiseSubmited = orderDetails?.order?.appraiseSubmited
        bookingBackcarDateTime = orderDetails?.order?.bookingBackcarDateTime
        bookingGaincarDateTime = orderDetails?.order?.bookingGaincarDateTime
        continueDeadlineTime = orderDetails?.order?.continueDeadlineTime
        unpayedContinueBill = orderDetails?.unpayedContinueBill
        car = orderDetails?.car
        carModelName = orderDetails?.car?.modelName
        vehicleLicense = orderDetails?.car?.vehicleLicense
        bookingBackcarStoreId = orderDetails?.order?.bookingBackcarStoreId
        bookingGaincarStoreId = orderDetails?.order?.bookingGaincarStoreId

        // Uses a separate EmptyView attached to ll_root_group, created once. getEmptyView still
        // returns the one built in initView.
        if (orderDetails == null){
            // A null result hides the car, order number and order time views and shows a full
            // error or no-data page over ll_root_group instead.
            findViewById<CarDetailView>(ResId.car_detail_view).visibility = View.GONE
            findViewById<TextView>(ResId.tv_order_number).visibility = View.GONE
            findViewById<TextView>(ResId.tv_down_car_time).visibility = View.GONE
            val inflater = layoutInflater
            val parent = findViewById<ViewGroup>(ResId.ll_root_group)
            // Built lazily on the first failed load and then reused, so repeated failures do not
            // add more empty views.
            if (loadEmptyView == null) {
                loadEmptyView = EmptyView(inflater, parent, EmptyView.TYPE_REQUEST_ERROR_OR_NODATA)
            }

            loadEmptyView?.showEmpty()
            // Returns before any status handling, so the status views keep their earlier state.
            return
        }
        // Only after a failed load does a success need to hide the error page and bring back the
        // three views hidden there.
        loadEmptyView?.let {
            it.hide()
            findViewById<CarDetailView>(ResId.car_detail_view).visibility = View.VISIBLE
            findViewById<TextView>(ResId.tv_order_number).visibility = View.VISIBLE
            findViewById<TextView>(ResId.tv_down_car_time).visibility = View.VISIBLE
        }

        // Each branch only sets the views it names; other views keep their layout default or
        // whatever an earlier load set. A status not listed here changes no module.
        when(orderDetails.order?.orderStatus){                    //按订单状态展示各模块
            0 -> {
                // Status 0 is split by orderPaytimeType; any value other than 0 or 1 leaves the
                // modules untouched.
                when(orderDetails.order?.orderPaytimeType){
                    0 -> {           //未支付
                        //标题
                        findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_pay_title)
                        //右键 取消订单
                        findViewById<TopView>(ResId.top_view_back_title).setRightText(ResString.cancel_order)
                        //未支付金额
                        findViewById<LinearLayout>(ResId.ll_not_pay_module).visibility = View.VISIBLE
                        //start_exract car提醒
                        findViewById<RelativeLayout>(ResId.rl_start_extract_car_module).visibility = View.VISIBLE
                        //订单编号
                        findViewById<TextView>(ResId.tv_order_number).visibility = View.VISIBLE
                        //下单时间
                        findViewById<TextView>(ResId.tv_down_car_time).visibility = View.VISIBLE
                    }
                    1 -> {         //已付款
                        //Do hidden  倒计时
                        findViewById<LinearLayout>(ResId.ll_not_pay_module).visibility = View.GONE
                        //标题
                        findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_extract_car_title)
                        //右键 取消订单
                        findViewById<TopView>(ResId.top_view_back_title).setRightText(ResString.cancel_order)
                        //start_exract car提醒
                        findViewById<RelativeLayout>(ResId.rl_start_extract_car_module).visibility = View.VISIBLE
                        // A null licenseVerify counts as not verified: the license reminder shows
                        // and the pickup button is hidden until onEventLicense reports success.
                        if (orderDetails.licenseVerify != true){
                            findViewById<RelativeLayout>(ResId.rl_driving_license_module).visibility = View.VISIBLE
                            findViewById<View>(ResId.view_line).visibility = View.VISIBLE
                            //去取车 gone
                            findViewById<TextView>(ResId.tv_extract_car).visibility = View.GONE
                        }else{
                            findViewById<TextView>(ResId.tv_extract_car).visibility = View.VISIBLE
                        }
                    }
                }
            }
            // Sets the same modules as status 0 with pay type 0.
            1 -> {                //待支付
                //标题
                findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_pay_title)
                //右键 取消订单
                findViewById<TopView>(ResId.top_view_back_title).setRightText(ResString.cancel_order)
                //未支付金额
                findViewById<LinearLayout>(ResId.ll_not_pay_module).visibility = View.VISIBLE
                //start_exract car提醒
                findViewById<RelativeLayout>(ResId.rl_start_extract_car_module).visibility = View.VISIBLE
                //订单编号
                findViewById<TextView>(ResId.tv_order_number).visibility = View.VISIBLE
                //下单时间
                findViewById<TextView>(ResId.tv_down_car_time).visibility = View.VISIBLE
            }
            // Statuses 8, 9 and 10 share the same waiting-for-pickup layout, with the same license
            // check as status 0 with pay type 1.
            8, 9, 10 -> {                //待取车
                //隐藏去支付
                findViewById<LinearLayout>(ResId.ll_not_pay_module).visibility = View.GONE
                //标题
                findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_extract_car_title)
                //右键 取消订单
                findViewById<TopView>(ResId.top_view_back_title).setRightText(ResString.cancel_order)
                //start_exract car提醒
                findViewById<RelativeLayout>(ResId.rl_start_extract_car_module).visibility = View.VISIBLE
                if (orderDetails.licenseVerify != true){
                    //行驶证提醒
                    findViewById<RelativeLayout>(ResId.rl_driving_license_module).visibility = View.VISIBLE
                    findViewById<View>(ResId.view_line).visibility = View.VISIBLE
                    //去取车 gone
                    findViewById<TextView>(ResId.tv_extract_car).visibility = View.GONE
                }else{
                    findViewById<TextView>(ResId.tv_extract_car).visibility = View.VISIBLE
                }
            }
            // While the car is out, the pickup modules are hidden and the top right changes to the
            // service icon, whose tap dials customerServicePhone.
            50 -> {                //待还车
                //隐藏驾驶证提醒
                findViewById<RelativeLayout>(ResId.rl_driving_license_module).visibility = View.GONE
                findViewById<View>(ResId.view_line).visibility = View.GONE
                //隐藏start_extract_car提醒模块
                findViewById<RelativeLayout>(ResId.rl_start_extract_car_module).visibility = View.GONE
                //标题
                findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_repay_car_title)
                //右键  联系客服
                findViewById<TopView>(ResId.top_view_back_title).setRightImageDrawable(resources.getDrawable(ResDrawable.icon_service))
                //显示续租
                findViewById<LinearLayout>(ResId.ll_relet_module).visibility = View.VISIBLE
                //显示还车
                findViewById<RelativeLayout>(ResId.rl_repay_car_module).visibility = View.VISIBLE
                //取车提醒
                findViewById<TextView>(ResId.tv_get_car_time).visibility = View.VISIBLE
            }
            60 -> {
                //隐藏续租
                findViewById<LinearLayout>(ResId.ll_relet_module).visibility = View.GONE
                //隐藏还车
                findViewById<RelativeLayout>(ResId.rl_repay_car_module).visibility = View.GONE
                // Any value but 0, including null, is treated as settled and shows the finished
                // layout; only 0 shows the settle module.
                if (orderDetails.order?.orderSettleStatus != 0) {
                    //标题
                    findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_road_detail_title)
                    //隐藏右键
                    findViewById<TopView>(ResId.top_view_back_title).setRightTextVisible(View.GONE)
                    findViewById<TopView>(ResId.top_view_back_title).setRightImageVisible(View.GONE)
                    //显示已完成查看模块
                    findViewById<LinearLayout>(ResId.ll_completed_look_module).visibility = View.VISIBLE
                    //取车提醒
                    findViewById<TextView>(ResId.tv_get_car_time).visibility = View.VISIBLE
                    //还车提醒
                    findViewById<TextView>(ResId.tv_repay_car_time).visibility = View.VISIBLE
                } else {      //待清算
                    //标题
                    findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_await_clean_account_title)
                    //右键  联系客服
                    findViewById<TopView>(ResId.top_view_back_title).setRightImageDrawable(resources.getDrawable(ResDrawable.icon_service))
                    //显示清算
                    findViewById<RelativeLayout>(ResId.rl_await_clean_account_module).visibility = View.VISIBLE
                    //取车提醒
                    findViewById<TextView>(ResId.tv_get_car_time).visibility = View.VISIBLE
                    //还车提醒
                    findViewById<TextView>(ResId.tv_repay_car_time).visibility = View.VISIBLE
                }
            }
            // For a finished order, the presenter's checkCompletedLook decides the rest, for
            // example through showCompletedLook.
            100 -> {
                //标题
                findViewById<TopView>(ResId.top_view_back_title).setTitle(ResString.order_road_detail_title)
                //隐藏右键
                findViewById<TopView>(ResId.top_view_back_title).setRightTextVisible(View.GONE)
                findViewById<TopView>(ResId.top_view_back_title).setRightImageVisible(View.GONE)
                // A null order number returns from showDetails here, so the countdown, the texts
                // and the car binding below are skipped.
                val no = orderNo ?: return
                presenter.checkCompletedLook(no)
            }
        }

        //倒计时 (the timer of an earlier load stops first)
        countdownTimer?.cancel()
        // Cleared before a new timer may be created, so a reload never leaves two timers writing
        // to the same text.
        countdownTimer = null
        // The current time comes from the load's result; a null value counts as 0.
        val now: Long = currentTime ?: 0L
        //时间 = 下单时间 + 1小时 - 当前时间
        val time: Long = DateFormatter.parseMillis(orderDetails.process?.createTime) + 60*60*1000 - now
        // This runs for every status, because it comes after the status switch and not inside one
        // branch.
        if (time > 0){            //计算倒计时时间
            // A positive time starts a countdown; zero or less sets the same overdue state that
            // onFinish sets, with the pay button greyed out and not clickable.
            startCountdown(time)
        }else{                    //下单时长超过1小时
            //倒计时文字
            findViewById<TextView>(ResId.tv_stipulate_time_complete).text = resources.getString(ResString.order_more_than_the_payment_time)
            //倒计时的颜色
            findViewById<TextView>(ResId.tv_stipulate_time_complete).setTextColor(resources.getColor(ResColor.color_FFF9382B))
            //去支付置灰
            findViewById<TextView>(ResId.tv_go_to_pay).setBackgroundResource(ResDrawable.order_shape_corners50_ffcacaca)
            //去支付不可点击
            findViewById<TextView>(ResId.tv_go_to_pay).isClickable = false
        }

        //未支付金额
        val unpayAmount = orderDetails.order?.unpayedOrderAmount
        // A missing or empty unpaid amount is shown as "0".
        if (unpayAmount == null || unpayAmount == ""){
            findViewById<TextView>(ResId.tv_not_pay_money).text =
                    String.format(resources.getString(ResString.positive_num),"0")
        }else{
            findViewById<TextView>(ResId.tv_not_pay_money).text =
                    String.format(resources.getString(ResString.positive_num),unpayAmount)
        }

        //取车时间
        val gaincarTime = if (orderDetails.order?.bookingGaincarDateTime!=null &&
                                orderDetails.order?.bookingGaincarDateTime != "")
            // A null or empty pickup time becomes 0 ms, and that value is still formatted and
            // shown.
            DateFormatter.parseMillis(orderDetails.order?.bookingGaincarDateTime)
        else 0L
        val extractCarCutOff = DateFormatter.format(DateFormatter.FORMAT_DISPLAY,null,gaincarTime)
        findViewById<TextView>(ResId.tv_extract_car_time_cut_off).text =
                String.format(resources.getString(ResString.order_please_punctuality_extract_car),extractCarCutOff)

        //还车时间
        val backcarTime = if (orderDetails.order?.bookingBackcarDateTime!=null &&
                orderDetails.order?.bookingBackcarDateTime != "")
            // Same rule as pickup: a missing return time becomes 0 ms before formatting.
            DateFormatter.parseMillis(orderDetails.order?.bookingBackcarDateTime)
        else 0L
        val repayCarCutOff = DateFormatter.format(DateFormatter.FORMAT_DISPLAY,null,backcarTime)
        findViewById<TextView>(ResId.tv_repay_car_time_cut_off).text =
                String.format(resources.getString(ResString.order_please_punctuality_repay_car),repayCarCutOff)

        //续租时间
        val reletTime = DateFormatter.parseMillis(continueDeadlineTime)
        val reletCutOff = DateFormatter.format(DateFormatter.FORMAT_DISPLAY,null,reletTime)
        findViewById<TextView>(ResId.tv_relet_time_cut_off).text =
                String.format(resources.getString(ResString.order_please_punctuality_relet),reletCutOff)

        //订单编号
        findViewById<TextView>(ResId.tv_order_number).text =
                String.format(resources.getString(ResString.order_list_detail_order_number),orderDetails.order?.orderNo)
        //下单时间
        findViewById<TextView>(ResId.tv_down_car_time).text =
                String.format(resources.getString(ResString.order_list_detail_down_car_time),orderDetails.process?.createTime)
        //取车时间
        findViewById<TextView>(ResId.tv_get_car_time).text =
                String.format(resources.getString(ResString.order_list_detail_get_car_time),orderDetails.process?.firstGaincarTime)
        //还车时间
        findViewById<TextView>(ResId.tv_repay_car_time).text =
                String.format(resources.getString(ResString.order_list_detail_repay_car_time),orderDetails.process?.lastBackcarTime)

        // Binding the car view comes last, after the early returns, so it only happens for a
        // loaded order that has an order number.
        findViewById<CarDetailView>(ResId.car_detail_view).bindCarInfo(orderDetails.car,orderDetails.order)
    }

    /**
     * Starts a countdown of the given milliseconds that ticks once per second. Each tick rewrites
     * the deadline text, and the end puts the pay button in the overdue state.
     */
    @SuppressLint("SetTextI18n")
    private fun startCountdown(time: Long) {
        // A new timer is created for each load and stored here. showDetails cancels the one of
        // the previous load, and onDestroy cancels the last.
        countdownTimer = CountdownTimer.newInstance()
        countdownTimer?.setMillisInFuture(time)?.setCountDownInterval(1000)?.setListener(object : CountdownTimer.CountdownListener {
            override fun onTick(millisUntilFinished: Long) {       //转换为时分秒
                // The remaining time is split into days, hours, minutes and seconds. For example,
                // 3,599,000 ms gives 3599 s: 0 days, 0 hours, 59 minutes and 59 seconds.
                val totalSecond: Long = millisUntilFinished / 1000
                val tv_days = totalSecond.toInt() / (24 * 3600)
                val tv_hours = (totalSecond - tv_days * 24 * 3600).toInt() / 3600          //一行
                val tv_minute = (totalSecond - tv_days * 24 * 3600 - tv_hours * 3600).toInt() / 60
                // Seconds are what is left after removing the days, hours and minutes.
                val tv_second = totalSecond.toInt() - tv_days * 24 * 3600 - tv_hours * 3600 - tv_minute * 60
                val tv_hours1 = tv_hours - (tv_hours / 10) * 10
                // The tens digits of minutes and seconds are taken here, and the units digits are
                // worked out inline below, so each field always shows two digits.
                val tv_minute1 = tv_minute / 10
                val tv_second1 = tv_second / 10

                //倒计时
                val time = String.format(resources.getString(ResString.order_stipulate_time_complete),
                        "0:" + tv_minute1 + (tv_minute - tv_minute1 * 10) + ":"
                                + tv_second1 + (tv_second - tv_second1 * 10))

                val spanText = SpannableString(time)
                // Colors characters 2 to 8 (the end index 9 is exclusive) of the formatted text in
                // the warning color.
                spanText.setSpan(ForegroundColorSpan(resources.getColor(ResColor.color_FFF9382B)),2,9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                //倒计时文字
                findViewById<TextView>(ResId.tv_stipulate_time_complete).text = spanText
            }

            // Sets the same overdue text, color and disabled pay button as the overdue branch of
            // showDetails.
            override fun onFinish() {
                //倒计时文字
                findViewById<TextView>(ResId.tv_stipulate_time_complete).text = resources.getString(ResString.order_more_than_the_payment_time)
                //倒计时的颜色
                findViewById<TextView>(ResId.tv_stipulate_time_complete).setTextColor(resources.getColor(ResColor.color_FFF9382B))
                //去支付置灰
                findViewById<TextView>(ResId.tv_go_to_pay).setBackgroundResource(ResDrawable.order_shape_corners50_ffcacaca)
                //去支付不可点击
                findViewById<TextView>(ResId.tv_go_to_pay).isClickable = false
            }
        })?.start()
    }

    /**
     * View callback that opens the cancel page for the current order; it does nothing when orderNo
     * is null.
     */
    override fun navigateToCancel() {
        orderNo?.let {
            ARouter.getInstance().build("/order/cancel")
                    .withString(ORDER_NO,it)
                    .navigation()
        }
    }

    /**
     * View callback for the relet button. With no relet bill it opens the new-relet page with the
     * booked pickup and return times, and with a bill it opens that bill's detail page. Both cases
     * need orderNo and car to be non-null.
     */
    override fun navigateToRelet(reletBillNo: ReletBillNo?) {
        //延期账单号
        val consumeNo = reletBillNo?.let {
            it.consumeBillNo
        }
        orderNo?.let { no ->
            car?.let { carConfig ->
                if (reletBillNo == null){          //未缴费账单

                    // Both booked times must be non-null; an empty string still passes and is
                    // parsed as it is.
                    if (bookingGaincarDateTime == null) return
                    if (bookingBackcarDateTime == null ) return

                    //取车时间
                    val extractCarTime = DateFormatter.parseMillis(bookingGaincarDateTime)
                    //还车时间
                    val repayCarTime = DateFormatter.parseMillis(bookingBackcarDateTime)

                    // The times are passed as milliseconds from DateFormatter.parseMillis,
                    // together with the car config of the last load.
                    ARouter.getInstance().build("/order/relet/car")
                            .withString(ORDER_NO,no)
                            .withLong("extract_car_time",extractCarTime)
                            .withLong("repay_car_time",repayCarTime)
                            .withSerializable("car_config", carConfig)
                            .navigation()
                }else{                              //已缴费账单详情页
                    // consume_bill_no is passed as a Serializable and may be null if the bill
                    // carries none.
                    ARouter.getInstance().build("/order/relet/detail")
                            .withString(ORDER_NO,no)
                            .withSerializable("car_config", carConfig)
                            .withSerializable("consume_bill_no", consumeNo)
                            .navigation()
                }
            }
        }
    }

    /**
     * View callback: false shows a toast asking the user to contact staff, while true or null goes
     * on. Both type branches need orderNo and the return-store id; type 2 also needs the plate and
     * the model name, and any other type does nothing.
     */
    override fun onCarCheckChosen(chosen: Boolean?, type: Int) {
        if (chosen == false){                 //取还车没有
            Toaster.showShortRes(ResString.order_toast_contact_clerk)
            return
        }

        orderNo?.let { no_orderNo ->
            bookingBackcarStoreId?.let {
                when(type){
                    // Type 1 opens the fee bill page with type 0, the car config and the pickup
                    // store (the pickup is confirmed there).
                    1 -> {
                        // Although the outer check is on the return-store id, this page gets the
                        // pickup-store id, which may be null.
                        car?.let { no_car ->
                            ARouter.getInstance().build("/order/fee/bill")
                                    .withString(ORDER_NO,no_orderNo)
                                    .withInt("type",FeeBill.KEY_EXTRACT_CAR_FEE_BILL)
                                    .withSerializable("car_config",no_car)
                                    .withString("store_id",bookingGaincarStoreId)
                                    .navigation()
                        }
                    }
                    // Type 2 opens the return check page with the plate, model name, return store
                    // and order number.
                    2 -> {
                        vehicleLicense?.let { no_vehicleLicense ->
                            carModelName?.let { no_carModelName ->
                                ARouter.getInstance().build("/order/check/return")
                                        .withString("car_license",no_vehicleLicense)
                                        .withString("car_type_name",no_carModelName)
                                        .withString("store_id",it)
                                        .withString("order_no",no_orderNo)
                                        .navigation()
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * 点击费用流水 是否出账单显示
     */
    override fun onPayBillChosen(chosen :Boolean?) {
        // Only true opens the return fee bill; false or null shows the toast that the store
        // checklist is still pending.
        if (chosen == true){
            orderNo?.let {
                ARouter.getInstance().build("/order/fee/bill")
                        .withString(ORDER_NO,it)
                        .withInt("type",FeeBill.KEY_REPAY_CAR_FEE_BILL)
                        .navigation()
            }
        }else{
            Toaster.showShortRes(ResString.order_await_shop_checklist)
        }
    }

    /**
     * 隐藏界面和添加已完成访界面
     */
    override fun showCompletedLook() {
        // The completed module is shown, but its vehicle form, comment and deposit rows are
        // hidden, which leaves only its other content visible.
        findViewById<LinearLayout>(ResId.ll_completed_look_module).visibility = View.VISIBLE
        findViewById<LinearLayout>(ResId.ll_vehicle_form_module).visibility = View.GONE
        findViewById<LinearLayout>(ResId.ll_server_comment_module).visibility = View.GONE
        findViewById<LinearLayout>(ResId.ll_deposit_details_module).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the last countdown so that its ticks do not update views of a destroyed
        // activity; the event bus is unregistered here as well.
        countdownTimer?.cancel()
        unregisterEventBus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventLicense(event: EventLicense) {
        // A successful license upload switches the page to the verified state without a reload:
        // the reminder and its line are hidden, and pickup is shown.
        if (event.isSuccess) {                     //上传成功
            //隐藏认证
            findViewById<RelativeLayout>(ResId.rl_driving_license_module).visibility = View.GONE
            //隐藏线
            findViewById<View>(ResId.view_line).visibility = View.GONE
            //显示去取车
            findViewById<TextView>(ResId.tv_extract_car).visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventCancelOrder(event: EventClear) {      //取消订单
        // A cancel event closes this page instead of reloading it.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventReletDetailToOrderDetail(event: EventTrigger) {      //续租详情页返回
        orderNo?.let {
            showWaitDialog(true)
            presenter.loadOrderDetails(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventPayResult(event :EventIndexed){
        // Page indexes 1, 3 and 4 each reload the details; any other index is ignored.
        when(event.pageIndex){
            1 -> {
                orderNo?.let {
                    showWaitDialog(true)
                    presenter.loadOrderDetails(it) }
            }
            3 -> {
                orderNo?.let {
                    showWaitDialog(true)
                    presenter.loadOrderDetails(it) }
            }
            4 -> {
                orderNo?.let {
                    showWaitDialog(true)
                    presenter.loadOrderDetails(it) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventRepayCarLiquidation(event: EventReset) {      //还车清算
        orderNo?.let {
            showWaitDialog(true)
            presenter.loadOrderDetails(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventRentCarSuccess(event: RentSuccessEvent) {
        orderNo?.let {
            showWaitDialog(true)
            // The same reload as the other events; the safe call on presenter changes nothing in
            // the flow.
            presenter?.loadOrderDetails(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventReturnCarSuccess(event: ReturnSuccessEvent) {
        orderNo?.let {
            showWaitDialog(true)
            presenter?.loadOrderDetails(it)
        }
    }

    /**
     * View callback that shows a confirm dialog with the presenter's message. The left button only
     * closes the dialog, and the right button opens payment with the last flag set to true, unlike
     * the pay button in onClick.
     */
    override fun showCancelDialog(msg :String) {
        val cancelDialog = ConfirmDialog(this)
        cancelDialog.setMessage(msg)
        cancelDialog.setLeftText(AppContext.getString(ResString.order_tail_pay_cancel))
        cancelDialog.setRightText(AppContext.getString(ResString.order_tail_pay_confirm))
        cancelDialog.setListener(object : ConfirmDialog.ButtonListener{
            override fun onLeftClick(b:ConfirmDialog, view:View) { }

            override fun onRightClick(b:ConfirmDialog, view:View) {
                orderNo?.let {
                    FinancePayRouter.navigateToPay(2,it,"",true)
                }
            }

        })
        // The dialog is shown through DialogUtils with this activity as the host.
        DialogUtils.show(this, cancelDialog)
    }
}
