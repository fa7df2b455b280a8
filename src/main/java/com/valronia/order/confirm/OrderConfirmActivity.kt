/*
 * Drives the order confirmation screen: it reads the rental request from the launching Intent,
 * asks the presenter for the confirm data, and renders the header, fee lists and payment options
 * from the results. Selected fees live in four pieces of shared state that must move together:
 * totalPrice, selectedPriceCodes, orderPriceItems and priceDetails. Every fee or payment change
 * goes through refreshPrice, which drops any chosen coupon and requests a fresh coupon count. A
 * coupon chosen elsewhere arrives through EventBus in onEventCoupon. Submission needs the rules
 * checkbox, and a successful create reaches onOrderCreated, which opens the order detail page and
 * closes this one.
 */
package com.valronia.order.confirm

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.TipsDialog
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.widget.FunctionTextView
import com.valronia.core.widget.TopView
import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.ConfirmOrder
import com.valronia.customer.api.bean.Coupon
import com.valronia.customer.api.bean.CouponCount
import com.valronia.customer.api.bean.CreateOrder
import com.valronia.customer.api.bean.OrderPriceItem
import com.valronia.customer.api.bean.PaymentMethod
import com.valronia.customer.api.bean.PriceItem
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCoupon
import com.valronia.customer.api.event.EventRefresh
import com.valronia.customer.api.event.EventSignal
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.order.R.color as ResColor
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Order confirmation page (composition): orchestrates header, pricing, and submit flows.
 */
@Route(path = "/order/confirm")
class OrderConfirmActivity : MvpActivity<OrderConfirmPresenter>(), View.OnClickListener, ConfirmOrderView {

    // ==== Form input parameters ====
    private var rentCarType: String? = "D"
    /**
     * Like rentCarType, whose default is replaced by the Intent extra in initView, this must be
     * non-empty, and the shop and car config fields below must be non-null, or initView finishes
     * the activity.
     */
    private var carLevelId: String? = ""
    /**
     * Supplies modelId to the confirm request, the coupon count request and the coupon chooser,
     * and is handed whole to the header.
     */
    private var carConfig: CarConfig? = null
    /**
     * Its storeId is the store sent with the confirm, coupon count and coupon chooser requests;
     * repayShop is only used by the confirm request and the header.
     */
    private var extractShop: Shop? = null
    private var repayShop: Shop? = null
    /**
     * 0 means no coupon and 1 to 3 mean a coupon is applied. onEventCoupon sets it and refreshPrice clears it.
     */
    private var ruleType = 0
    /**
     * Kept from the confirm response so updatePayDescribe can read tips by radio position: index 0
     * for rb_pay_type1 and index 1 for rb_pay_type2.
     */
    private var paymentMethods: ArrayList<PaymentMethod?>? = null
    /**
     * Container ll_view_group that receives the header view built by addPriceView.
     */
    private var priceContainer: LinearLayout? = null

    /**
     * Pickup and return times from the Intent, 0 when the extra is absent; initView formats them
     * with FORMAT_FULL for the confirm request, while the header receives the raw values.
     */
    private var extractCarTime: Long? = 0L
    private var repayCarTime: Long? = 0L
    /**
     * Set from the confirm response; it only chooses the label of the first payment radio button
     * before the payment list may overwrite it.
     */
    private var existsHoliday: Boolean? = false

    // ==== Business parameters ====
    private var payTipsText: String? = ""           // First payment method note
    private var secondPayTipsText: String? = ""     // Second payment method note
    /**
     * Both codes are copied from the first two entries of paymentMethods and compared against the
     * PAY_METHOD constants to choose the payable text, the coupon payment flag and the submit
     * branch.
     */
    private var payMethodCode: String? = ""         // First payment method code
    private var secondPayMethodCode: String? = ""   // Second payment method code
    /**
     * Code of the currently checked payment method. It starts as payMethodCode's initial value and
     * is only meaningful once showConfirmOrder or the radio listener has assigned it.
     */
    private var selectedPayCode: String? = payMethodCode
    /**
     * Price codes of every fee currently counted in totalPrice, in selection order: basic fees are
     * added on load, and optional fees are added or removed by their checkboxes. refreshPrice
     * joins them for the coupon count request.
     */
    private var selectedPriceCodes = ArrayList<String?>()
    /**
     * One entry per counted fee with a code, passed to the coupon chooser as price_items. It must
     * stay parallel to selectedPriceCodes, because unchecking removes the first entry with the
     * same code from each list.
     */
    private val orderPriceItems = ArrayList<OrderPriceItem?>()
    /**
     * Entries of the form code@amount; for example, code RENT with an amount whose string form is
     * 200 gives RENT@200. submitOrder joins them with commas as the price detail sent to
     * createOrder.
     */
    private val priceDetails = ArrayList<String?>()
    /**
     * Taken from the confirm response and passed first to every createOrder call.
     */
    private var orderSnapshotId: String? = ""                   // Order snapshot id
    /**
     * Shown as the payable amount and sent as the paid amount to createOrder, but only when the
     * partial online method is selected.
     */
    private var firstpayRentalAmount: Double? = 0.0             // First payment rental amount
    /**
     * Running sum of the counted fees as an exact BigDecimal. Basic fees are added on load, and
     * optional fees are added or subtracted on each checkbox change, so it is never recomputed
     * from the lists.
     */
    private var totalPrice = BigDecimal(0)          // Total order price
    /**
     * Kept as a decimal string that submitOrder and onEventCoupon turn into a BigDecimal;
     * refreshPrice resets it to "0".
     */
    private var discountPrice: String? = "0"                   // Coupon discount amount
    /**
     * Holds "0" while no coupon is chosen; submitOrder sends null instead of "0" as the coupon
     * argument.
     */
    private var couponId: String? = "0"                        // Coupon id
    /**
     * Null when the count response is null; showCouponCount treats null like zero.
     */
    private var couponCount: Int? = 0                          // Available coupon count
    /**
     * Sent as tenancy to the coupon chooser and as a string to the coupon count request, with null
     * sent as 0.
     */
    private var rentalDays: Int? = 0                           // Rental days
    private var rentalHours: Int? = 0                          // Rental hours

    /**
     * Initialize UI control.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The layout must be set before any findViewById below.
        setContentView(ResLayout.order_activity_confirm)
        // Registered before the early finish below; onDestroy unregisters it, which also covers
        // that early finish.
        registerEventBus()
        priceContainer = findViewById(ResId.ll_view_group)

        // Get car info
        rentCarType = intent.getStringExtra("key_rent_car_type")
        // getLongExtra returns 0 for a missing time, so these fields are not null after this point
        // despite their types.
        extractCarTime = intent.getLongExtra("extract_car_time", 0L)
        repayCarTime = intent.getLongExtra("repay_car_time", 0L)
        // The casts are nullable, so a missing extra yields null here and is caught by the check
        // below; an extra of another type would throw ClassCastException.
        extractShop = intent.getSerializableExtra("extract_shop") as Shop?
        repayShop = intent.getSerializableExtra("repay_shop") as Shop?
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?
        carLevelId = intent.getStringExtra("car_level_id")

        // Check: required fields must not be empty
        if (rentCarType.isNullOrEmpty() || extractShop == null || repayShop == null || carConfig == null || carLevelId.isNullOrEmpty()) {
            // Returning here skips the request, the header and the listeners, so nothing below
            // runs with incomplete input.
            finish()
            return
        }

        // Initialize data
        val extractTime = extractCarTime ?: 0L
        // The fallbacks only satisfy the compiler, because both times were read with a default of
        // 0.
        val returnTime = repayCarTime ?: 0L
        if (NetworkUtils.isNetworkConnected(this)) {
            // Shown before the confirm request; refreshPrice and submitOrder show it again before
            // their own requests.
            showWaitDialog(true)
            // Sends both times as FORMAT_FULL strings and both shops by storeId; the presenter
            // answers through the ConfirmOrderView callbacks, such as showConfirmOrder.
            presenter.requestConfirmOrder(
                rentCarType, carLevelId, carConfig?.modelId,
                DateFormatter.format(DateFormatter.FORMAT_FULL, null, extractTime),
                extractShop?.storeId,
                DateFormatter.format(DateFormatter.FORMAT_FULL, null, returnTime),
                repayShop?.storeId
            )
        } else {
                    // When offline, the form and the bottom bar are hidden and an EmptyView in the
                    // root group shows the network error; no retry is issued here.
                    findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
                    findViewById<RelativeLayout>(ResId.rl_bottom_module).visibility = View.GONE
                    EmptyView(layoutInflater, findViewById(ResId.rl_root_group), 5).showNetworkError()
        }

        // Add header
        addPriceView()
        // This call and addPriceView above run in both branches, so the header is built and the
        // buttons are wired even when offline.
        initListeners()
    }

    /**
     * Create and add header.
     */
    private fun addPriceView() {
        // OrderConfirmHeader builds the view from the Intent values alone, so the header does not
        // wait for the confirm response.
        priceContainer?.addView(OrderConfirmHeader.createHeadView(
            this, priceContainer, extractCarTime, repayCarTime, extractShop, repayShop, carConfig
        ))
    }

    /**
     * Set the rules text.
     */
    private fun setupRuleText() {
        // 1. Get resources and text
        val ruleText =
            AppContext.getString(ResString.order_car_rental_instructions_and_refund_rules)
        // The span covers the whole rules string, from index 0 to its length, so a tap anywhere in
        // it reaches RentalRulesSpan.
        val spannableString = SpannableString(ruleText)
        // 2. Create click span
        val clickableSpan = RentalRulesSpan(ruleText, this)
        // 3. Set span
        spannableString.setSpan(clickableSpan, 0, ruleText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // 4. Show text
        findViewById<TextView?>(ResId.tv_rent_car_and_refund_rule)?.text =
            AppContext.getString(ResString.order_already_read)
        findViewById<TextView?>(ResId.tv_rent_car_and_refund_rule)?.setTextColor(resources.getColor(ResColor.black))
        // Appending keeps the lead-in text set above and adds the clickable rules after it, so
        // only the appended part carries the span; the LinkMovementMethod set next is what makes
        // the span respond to taps.
        findViewById<TextView>(ResId.tv_rent_car_and_refund_rule).append(spannableString)
        // 5. Attach click listener
        findViewById<TextView>(ResId.tv_rent_car_and_refund_rule).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Initialize listeners.
     */
    private fun initListeners() {
        // Back in the top bar just finishes the page without submitting anything.
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener { finish() }
        findViewById<TextView>(ResId.tv_deposit_and_exemption_rules).setOnClickListener(this)
        findViewById<RelativeLayout>(ResId.rl_look_coupon).setOnClickListener(this)
        findViewById<FunctionTextView>(ResId.btn_submit_order).setOnClickListener(this)
        // Switching the payment method updates selectedPayCode and the payable text. refreshPrice
        // then clears any chosen coupon and asks for a new count with the new pay-at-pickup flag.
        findViewById<RadioGroup>(ResId.rg_payment_method_type).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == ResId.rb_pay_type1) {
                // The index passed to updatePayDescribe is the position in paymentMethods of the
                // code just selected.
                selectedPayCode = payMethodCode
                updatePayDescribe(0)
            } else if (checkedId == ResId.rb_pay_type2) {
                selectedPayCode = secondPayMethodCode
                updatePayDescribe(1)
            }
            refreshPrice()
        }
    }

    /**
     * Update payment tips text.
     */
    private fun updatePayDescribe(index: Int) {
        // index must lie within paymentMethods; rb_pay_type2, which passes 1, is hidden when the
        // list holds only one method.
        if (CollectionUtils.isNotEmpty(paymentMethods)) {
            findViewById<TextView>(ResId.tv_pay_type_describe).text = paymentMethods?.get(index)?.payMethodTips
        }
        var spValueHint = ""
        // A code other than these three (or no payment method) leaves the hint empty.
        when (selectedPayCode) {
            // Partial online payment shows firstpayRentalAmount rather than the order total, so
            // optional fee changes do not alter this figure.
            PAY_METHOD_ONLINE -> {
                // "Online partial payment", show to-be-paid amount
                spValueHint = String.format(
                    resources.getString(ResString.order_payable),
                    PriceFormatter.instance.formatTwoDecimals(firstpayRentalAmount ?: 0.0)
                )
            }
            // Full payment shows the running totalPrice without any coupon deduction;
            // onEventCoupon writes the reduced amount separately.
            PAY_METHOD_ONLINE_FULL -> {
                // "Online full payment", show to-be-paid amount
                spValueHint = String.format(
                    resources.getString(ResString.order_payable),
                    PriceFormatter.instance.formatTwoDecimals(totalPrice.toDouble())
                )
            }
            // Pay at pickup always shows a payable amount of 0.
            PAY_METHOD_PICKUP -> {
                // "Pay at pickup", show to-be-paid amount
                spValueHint = String.format(
                    resources.getString(ResString.order_payable),
                    "0"
                )
            }
        }
        val length = spValueHint.length
        val spVal = SpannableString(spValueHint)
        // The colour span runs from character 4 to the end, so the first four characters of the
        // formatted payable text keep the default colour. An empty hint gets no span.
        if (length > 4) {
            spVal.setSpan(ForegroundColorSpan(resources.getColor(ResColor.color_FFF9382B)), 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // tv_payable is also written by the optional-fee checkbox listener and by onEventCoupon,
        // and whichever runs last decides the text.
        findViewById<TextView>(ResId.tv_payable).text = spVal
    }

    /**
     * Click events.
     */
    override fun onClick(view: View?) {
        // Views are matched by id, and ids without a branch are ignored.
        when (view?.id) {
            // 1. Deposit terms
            ResId.tv_deposit_and_exemption_rules -> {
                // Opens the deposit agreement through the web route, with a fixed address and a
                // localized title.
                ARouter.getInstance().build("/web/web")
                    .withString("url", "https://h5.rental.example/h5/deposit.html")
                    .withString("title", getString(ResString.order_deposit_protocol))
                    .navigation()
            }

            // 2. Coupon
            ResId.rl_look_coupon -> {
                // Gives the coupon chooser the current total, the counted fee items, rental days,
                // product type, pickup store, model, payment type (1 for pay at pickup, 0
                // otherwise) and the current coupon id. Coupon results are handled by the EventBus
                // subscribers at the end of the class.
                ARouter.getInstance().build("/finance/choose/coupon")
                    .withDouble("total", totalPrice.toDouble())
                    .withSerializable("price_items", orderPriceItems)
                    .withInt("tenancy", rentalDays ?: 0)
                    .withString("product_type", rentCarType)
                    .withString("store_id", extractShop?.storeId)
                    .withString("model_id", carConfig?.modelId)
                    .withString("model_id", carConfig?.modelId)
                    .withInt("payment_type", if (selectedPayCode == PAY_METHOD_PICKUP) 1 else 0)
                    .withString("coupon_id", couponId)
                    .navigation()
            }

            // 3. Submit order
            ResId.btn_submit_order -> {
                // Submission is blocked with a toast until the rules checkbox is ticked;
                // showConfirmOrder may pre-tick it from agreeContract.
                val agreement = findViewById<CheckBox>(ResId.cb_read_rule)
                if (!agreement.isChecked) {
                    Toaster.showShortRes(ResString.order_toast_read_rule)
                } else {
                    submitOrder()
                }
            }
        }
    }

    /**
     * Render basic fees list.
     */
    private fun bindBasicFees(mBasicFees: ArrayList<PriceItem?>?) {
        // Basic fees have no checkbox. Their totals are counted once in showConfirmOrder, so
        // binding here only draws the rows.
        val basicFeesAdapter = object : VerticalListLayout.Adapter<PriceItem?>(mBasicFees) {
            override fun getLayoutId() = ResLayout.order_item_basic_fee_layout

            @SuppressLint("SetTextI18n")
            override fun bindView(position: Int, view: View?, priceItem: PriceItem?) {
                // A null item or view is skipped, which leaves that row as it was inflated.
                if (priceItem == null || view == null) return

                val tvFeeProjectName = view.findViewById<TextView>(ResId.tv_fee_project_name)
                val ivLookRules = view.findViewById<ImageView>(ResId.iv_look_rules)
                val tvFeeProjectDetail = view.findViewById<TextView>(ResId.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(ResId.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(ResId.tv_addition_content)

                // Fee title
                tvFeeProjectName.text = priceItem.priceDisplayName

                // Rules icon
                if (!priceItem.priceDescTips.isNullOrEmpty()) {
                    // The info icon appears only when the fee has tips, and tapping it shows those
                    // tips in a TipsDialog.
                    ivLookRules.visibility = View.VISIBLE
                } else {
                    ivLookRules.visibility = View.GONE
                }

                // Rules
                ivLookRules.setOnClickListener {
                    val passVerifyDialog = TipsDialog(this@OrderConfirmActivity)
                    passVerifyDialog.setTitle(resources.getString(ResString.order_fee_explain))
                    passVerifyDialog.setMessage(priceItem.priceDescTips)
                    passVerifyDialog.setButtonText(resources.getString(ResString.text_i_know))
                    DialogUtils.show(this@OrderConfirmActivity, passVerifyDialog)
                }

                // Line price
                val price = priceItem.priceAmount ?: 0.0
                // Quantities above 1 show the formatted unit price followed by x and the quantity,
                // so quantity 3 appends x3. A null priceAmount is formatted as 0.
                if (priceItem.quantity > 1) {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(price) + "x" + priceItem.quantity
                } else {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(price)
                }

                // Total price
                tvFeeProjectMoney.text = String.format(
                    resources.getString(ResString.positive_num), PriceFormatter.instance.formatTwoDecimals(priceItem.totalPriceAmount.toDouble())
                )

                // Fee notes
                if (!priceItem.priceDescMemo.isNullOrEmpty()) {
                    // An empty memo hides the row, while a non-empty memo only sets the text.
                    tvAdditionContent.text = priceItem.priceDescMemo.toString()
                } else {
                    tvAdditionContent.visibility = View.GONE
                }
            }
        }
        // Rows have no item-level action, so the shared no-op callback is registered.
        basicFeesAdapter.setItemCallback(BasicFeeNoOpCallback.instance)
        findViewById<VerticalListLayout>(ResId.vertical_list_basic_fee).setAdapter(basicFeesAdapter)
    }

    /**
     * Render optional fees list.
     */
    private fun bindOptionalFees(mOptionalFees: ArrayList<PriceItem?>?) {
        // Optional fees are counted only while ticked. Each tick or untick edits the shared price
        // state and then calls refreshPrice.
        val optionFeesAdapter = object : VerticalListLayout.Adapter<PriceItem?>(mOptionalFees) {
            override fun getLayoutId() = ResLayout.order_item_append_fee_layout

            @SuppressLint("SetTextI18n")
            override fun bindView(position: Int, view: View?, priceItem: PriceItem?) {
                if (priceItem == null || view == null) return

                val cbCheck = view.findViewById<CheckBox>(ResId.cb_check)
                val tvFeeProjectName = view.findViewById<TextView>(ResId.tv_fee_project_name)
                val ivLookRules = view.findViewById<ImageView>(ResId.iv_look_rules)
                val tvFeeProjectDetail = view.findViewById<TextView>(ResId.tv_fee_project_detail)
                val tvFeeProjectMoney = view.findViewById<TextView>(ResId.tv_fee_project_money)
                val tvAdditionContent = view.findViewById<TextView>(ResId.tv_addition_content)
                val tvTempt = view.findViewById<TextView>(ResId.tv_tempt)

                // Selected
                cbCheck.setOnCheckedChangeListener { buttonView, isChecked ->
                    val priceCode = priceItem.priceCode
                    // totalPriceAmount is used both for the price sum and for the code@amount
                    // detail entry, which must match exactly when the fee is removed again.
                    val totalPriceAmount = priceItem.totalPriceAmount

                    // Price details
                    if (isChecked) {
                        // Add
                        totalPrice = totalPrice.add(priceItem.totalPriceAmount)
                        // Record price code
                        if (priceCode != null) {
                            // Only fees with a priceCode are recorded in the lists; a fee without
                            // a code still changes totalPrice above but never reaches the coupon
                            // request or the submitted details.
                            selectedPriceCodes.add(priceCode)
                            // Save order price detail
                            val orderPriceItem = OrderPriceItem()
                            // price holds the line total and unitPrice the priceAmount shown
                            // before the x quantity; for example, a row of 30 x2 with total 60
                            // records price 60 and unitPrice 30.
                            orderPriceItem.priceCode = priceItem.priceCode
                            orderPriceItem.price = priceItem.totalPriceAmount.toDouble()
                            orderPriceItem.unitPrice = priceItem.priceAmount
                            orderPriceItems.add(orderPriceItem)

                            // Price details
                            if (totalPriceAmount != null) {
                                // The detail entry is added only when the amount is non-null, and
                                // removal below looks for the same code@amount string.
                                priceDetails.add("$priceCode@$totalPriceAmount")
                            }
                        }
                    } else {
                        // Subtract
                        totalPrice = totalPrice.subtract(priceItem.totalPriceAmount)
                        // Remove price code
                        if (priceCode != null) {
                            // Each list loses only its first entry equal to the code, so two
                            // checked fees that share a code are removed one per uncheck.
                            if (CollectionUtils.isNotEmpty(selectedPriceCodes)) {
                                for (temp in selectedPriceCodes) {
                                    if (priceItem.priceCode == temp) {
                                        // Breaking right after remove stops the for-each from
                                        // advancing its iterator over the modified list, which
                                        // would otherwise throw ConcurrentModificationException.
                                        selectedPriceCodes.remove(temp)
                                        break
                                    }
                                }
                            }
                            // Remove order price detail
                            if (CollectionUtils.isNotEmpty(orderPriceItems)) {
                                for (temp in orderPriceItems) {
                                    if (priceItem.priceCode == temp?.priceCode) {
                                        orderPriceItems.remove(temp)
                                        break
                                    }
                                }
                            }

                            // Remove price details
                            if (totalPriceAmount != null) {
                                if (CollectionUtils.isNotEmpty(priceDetails)) {
                                    for (temp in priceDetails) {
                                        // Rebuilds the string the same way as when the fee was
                                        // checked, so the same BigDecimal toString form is
                                        // compared.
                                        if ("$priceCode@$totalPriceAmount" == temp) {
                                            priceDetails.remove(temp)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Bottom price display
                    if (selectedPayCode == PAY_METHOD_PICKUP || selectedPayCode == PAY_METHOD_ONLINE) {

                    } else {
                        // For full payment, or any other code, the payable text follows the new
                        // total at once; partial online and pickup show amounts that do not depend
                        // on optional fees, so they are left untouched.
                        val spValueHint = String.format(
                            resources.getString(ResString.order_payable),
                            PriceFormatter.instance.formatTwoDecimals(totalPrice.toDouble())
                        )
                        val spVal = SpannableString(spValueHint)
                        val length = spValueHint.length
                        spVal.setSpan(ForegroundColorSpan(resources.getColor(ResColor.color_FFF9382B)), 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        findViewById<TextView>(ResId.tv_payable).text = spVal
                    }
                    // refreshPrice clears any chosen coupon and requests a new count for the new
                    // total and codes.
                    refreshPrice()
                }

                // Rules icon
                if (!priceItem.priceDescTips.isNullOrEmpty()) {
                    ivLookRules.visibility = View.VISIBLE
                } else {
                    ivLookRules.visibility = View.GONE
                }

                // Rules
                ivLookRules.setOnClickListener {
                    val passVerifyDialog = TipsDialog(this@OrderConfirmActivity)
                    passVerifyDialog.setTitle(resources.getString(ResString.order_fee_explain))
                    passVerifyDialog.setMessage(priceItem.priceDescTips)
                    passVerifyDialog.setButtonText(resources.getString(ResString.text_i_know))
                    DialogUtils.show(this@OrderConfirmActivity, passVerifyDialog)
                }

                // Fee title
                tvFeeProjectName.text = priceItem.priceDisplayName

                // Line price
                val price = priceItem.priceAmount ?: 0.0
                if (priceItem.quantity > 1) {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(price) + "x" + priceItem.quantity
                } else {
                    tvFeeProjectDetail.text = PriceFormatter.instance.formatTwoDecimals(price)
                }

                // Total price
                tvFeeProjectMoney.text = String.format(
                    resources.getString(ResString.positive_num), PriceFormatter.instance.formatTwoDecimals(priceItem.totalPriceAmount.toDouble())
                )

                // Fee notes
                if (!priceItem.priceDescMemo.isNullOrEmpty()) {
                    tvAdditionContent.text = priceItem.priceDescMemo.toString()
                } else {
                    tvAdditionContent.visibility = View.GONE
                }

                // Marketing
                if (!priceItem.marketPromotionTag.isNullOrEmpty()) {
                    // The promotion tag row is shown only when marketPromotionTag is set.
                    tvTempt.text = priceItem.marketPromotionTag.toString()
                } else {
                    tvTempt.visibility = View.GONE
                }

            }
        }

        optionFeesAdapter.setItemCallback(AppendFeeNoOpCallback.instance)
        findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).setAdapter(optionFeesAdapter)
    }

    /**
     * Refresh price query.
     */
    private fun refreshPrice() {
        // Clearing the coupon fields here means every fee or payment change discards the coupon
        // chosen earlier.
        couponId = "0"
        ruleType = 0
        discountPrice = "0"
        // Builds a comma-separated list with no trailing comma: codes A, B and C give A,B,C, and
        // an empty list gives an empty string.
        val buffer = StringBuffer()
        if (CollectionUtils.isNotEmpty(selectedPriceCodes)) {
            val count = selectedPriceCodes.size
            for (i in 0 until count) {
                if (i == selectedPriceCodes.size - 1) {
                    buffer.append(selectedPriceCodes[i])
                } else {
                    buffer.append(selectedPriceCodes[i]).append(",")
                }
            }
        }
        // Check discounts
        showWaitDialog(true)
        // Sends the undiscounted total, the joined codes, rental days (null as 0), product type,
        // pickup store, model, and 1 for pay at pickup or 0 otherwise; showCouponCount displays
        // the count.
        presenter.requestCouponCount(
            totalPrice.toString(),
            buffer.toString(),
            (rentalDays ?: 0).toString(),
            rentCarType,
            extractShop?.storeId,
            carConfig?.modelId,
            if (selectedPayCode == PAY_METHOD_PICKUP) "1" else "0"
        )
    }

    /**
     * Callback: order confirmation info loaded.
     */
    override fun showConfirmOrder(confirmOrder: ConfirmOrder?) {
        // A null response leaves the screen unchanged.
        if (confirmOrder == null) return
        setupRuleText()
        val cbReadRule = findViewById<CheckBox>(ResId.cb_read_rule)
        // The server decides whether the rules checkbox starts ticked.
        cbReadRule.isChecked = confirmOrder.agreeContract
        // With no basic fees there is nothing to price, so the page switches to the no-data empty
        // view and stops before any price state is built.
        if (!CollectionUtils.isNotEmpty(confirmOrder.basicFees)) {
            findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
            findViewById<RelativeLayout>(ResId.rl_bottom_module).visibility = View.GONE
            EmptyView(layoutInflater, findViewById(ResId.rl_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
            return
        }
        // Missing optional fees only hide their section, and the rest of the setup continues.
        if (!CollectionUtils.isNotEmpty(confirmOrder.optionalFees)) {
            findViewById<TextView>(ResId.tv_optional_service).visibility = View.GONE
            findViewById<VerticalListLayout>(ResId.vertical_list_append_fee).visibility = View.GONE
            findViewById<View>(ResId.view_line).visibility = View.GONE
        }
        // Render basic fees
        bindBasicFees(confirmOrder.basicFees)
        // Render optional fees
        bindOptionalFees(confirmOrder.optionalFees)

        // Default select basic fees
        if (CollectionUtils.isNotEmpty(confirmOrder.basicFees)) {
            // Every basic fee is counted up front. Its total is added to totalPrice, and its code,
            // order item and detail entry are appended, the same records an optional fee gets when
            // ticked. A null amount counts as 0, and a null code is stored as an empty string in
            // selectedPriceCodes.
            for (i in 0 until (confirmOrder.basicFees?.size ?: 0)) {
                // Price
                val temp = confirmOrder.basicFees?.get(i)?.totalPriceAmount ?: BigDecimal(0)
                totalPrice = totalPrice.add(temp)
                // Record price code
                val tempCode = confirmOrder.basicFees?.get(i)?.priceCode ?: ""
                selectedPriceCodes.add(tempCode)

                // Save order price detail
                val orderPriceItem = OrderPriceItem()
                orderPriceItem.priceCode = confirmOrder.basicFees?.get(i)?.priceCode
                orderPriceItem.price = confirmOrder.basicFees?.get(i)?.totalPriceAmount?.toDouble()
                orderPriceItem.unitPrice = confirmOrder.basicFees?.get(i)?.priceAmount
                orderPriceItems.add(orderPriceItem)

                // Price details
                priceDetails.add(confirmOrder.basicFees?.get(i)?.priceCode + "@" + confirmOrder.basicFees?.get(i)?.totalPriceAmount)
            }
        }

        // A null deposit or violation amount is shown as 0 in the combined deposit text.
        val depositAmount = confirmOrder.carDepositAmount ?: 0.0
        val violationAmount = confirmOrder.weizhangDepositAmount ?: 0.0
        // Set deposit text
        findViewById<TextView>(ResId.tv_deposit_and_violation).text = String.format(
            resources.getString(ResString.order_deposit_and_violation),
            PriceFormatter.instance.formatTwoDecimals(depositAmount),
            PriceFormatter.instance.formatTwoDecimals(violationAmount)
        )

        // Save order snapshot id
        orderSnapshotId = confirmOrder.orderSnapshotId
        // Save rental price
        firstpayRentalAmount = confirmOrder.firstpayRentalAmount ?: 0.0
        // Save rental time
        rentalDays = confirmOrder.bookingRentalDays
        rentalHours = confirmOrder.bookingRentalHours
        // Whether it includes holidays
        existsHoliday = confirmOrder.existsHoliday ?: false
        // With holidays, the first radio is labelled as online payment, otherwise with the generic
        // label; the payment list below may then overwrite it with a method name.
        if (existsHoliday == true) {
            findViewById<RadioButton>(ResId.rb_pay_type1).text = resources.getString(ResString.order_online_payments)
        } else {
            findViewById<RadioButton>(ResId.rb_pay_type1).text = resources.getString(ResString.order_payment_method)
        }

        // Payment method list
        paymentMethods = confirmOrder.paymentMethods
        // With one method only rb_pay_type1 is shown. With two or more, the first two are used and
        // later ones are ignored. With none, neither code is set and submitOrder later returns
        // early.
        if ((paymentMethods?.size ?: 0) == 1) {
            // Display first payment method if there's one only
            val paymentMethod = confirmOrder.paymentMethods?.get(0)?.payMethodName ?: ""
            payTipsText = confirmOrder.paymentMethods?.get(0)?.payMethodTips ?: ""
            payMethodCode = confirmOrder.paymentMethods?.get(0)?.payMethodCode
            // Display first payment method
            findViewById<RadioButton>(ResId.rb_pay_type1).text = paymentMethod
            // Hide second payment method
            findViewById<RadioButton>(ResId.rb_pay_type2).visibility = View.GONE

            selectedPayCode = payMethodCode
        } else if ((paymentMethods?.size ?: 0) >= 2) {
            // Display payment method list if there are two or more
            val paymentMethod = confirmOrder.paymentMethods?.get(0)?.payMethodName ?: ""
            val secondPayMethod = confirmOrder.paymentMethods?.get(1)?.payMethodName ?: ""
            payTipsText = confirmOrder.paymentMethods?.get(0)?.payMethodTips ?: ""
            secondPayTipsText = confirmOrder.paymentMethods?.get(1)?.payMethodTips ?: ""
            payMethodCode = confirmOrder.paymentMethods?.get(0)?.payMethodCode
            secondPayMethodCode = confirmOrder.paymentMethods?.get(1)?.payMethodCode
            // Show both payment method names
            findViewById<RadioButton>(ResId.rb_pay_type1).text = paymentMethod
            findViewById<RadioButton>(ResId.rb_pay_type2).text = secondPayMethod
        }

        // Set default payment method
        selectedPayCode = payMethodCode
        // Default payment method tips
        findViewById<TextView>(ResId.tv_pay_type_describe).text = payTipsText

        // Price
        updatePayDescribe(0)
        // Refresh price to check discounts
        refreshPrice()
    }

    /**
     * Callback: show empty state.
     */
    override fun showEmptyState() {
        // Uses the same hide-and-empty-view handling as the no-basic-fee case in showConfirmOrder.
        findViewById<ScrollView>(ResId.scroll_view).visibility = View.GONE
        findViewById<RelativeLayout>(ResId.rl_bottom_module).visibility = View.GONE
        EmptyView(layoutInflater, findViewById(ResId.rl_root_group), EmptyView.TYPE_REQUEST_NODATA).showEmpty()
    }

    /**
     * Callback: available coupon count retrieved.
     */
    override fun showCouponCount(countResult: CouponCount?) {
        // The reminder text is hidden on every new count; onEventCoupon shows it again only when a
        // coupon is chosen with partial online payment.
        findViewById<TextView>(ResId.tv_coupon_remind_char).visibility = View.GONE
        couponCount = countResult?.availableQuantity
        // A null or zero count uses the grey no-coupon text. A positive count is shown in the
        // highlight colour; for example, 2 fills the count string with 2.
        if ((couponCount ?: 0) > 0) {
            findViewById<TextView>(ResId.tv_can_use_coupon).setTextColor(resources.getColor(ResColor.color_FFF9382B))
            findViewById<TextView>(ResId.tv_can_use_coupon).text = String.format(
                resources.getString(ResString.order_can_use_coupon_count),
                couponCount.toString()
            )
        } else {
            findViewById<TextView>(ResId.tv_can_use_coupon).setTextColor(resources.getColor(ResColor.color_FF969696))
            findViewById<TextView>(ResId.tv_can_use_coupon).text = String.format(
                resources.getString(ResString.order_no_use_coupon)
            )
        }
    }

    /**
     * Submit order.
     */
    private fun submitOrder() {
        // Joins priceDetails with commas; for example, A@100 and B@20 give A@100,B@20.
        val priceDetailString = StringBuffer()
        if (CollectionUtils.isNotEmpty(priceDetails)) {
            val count = priceDetails.size
            for (i in 0 until count) {
                priceDetailString.append(priceDetails[i])
                if (i != priceDetails.size - 1) {
                    priceDetailString.append(",")
                }
            }
        }
        val orderTotalPrice = totalPrice
        val discountedPrice = discountPrice
        val couponCode = couponId
        // Key parameter: payment method code
        val selectedPayCode = this.selectedPayCode
        val orderSnapshotId = this.orderSnapshotId
        val publicAccountPrice = BigDecimal(0)
        // Only the partial online branch sends this value, and a null amount becomes 0.0.
        val thirdPartPayPrice = firstpayRentalAmount ?: 0.0

        // Compute payable price
        var payablePrice = BigDecimal(0)
        // payablePrice is the total minus the coupon discount; for example, total 300 and
        // discountPrice 50 give 250. With no coupon it equals the total.
        when (ruleType) {
            // No coupon
            Coupon.NO_USE_DISCOUNTS -> {
                payablePrice = orderTotalPrice
            }
            // Coupon applied
            Coupon.FULL_AMOUNT_REDUCTION, Coupon.LEASE_PERIOD_FULL_REDUCTION, Coupon.REBATE -> {
                payablePrice = orderTotalPrice.subtract(BigDecimal(discountedPrice))
            }
        }

        // Payment method code
        Logger.debugWithTag("OrderConfirmActivity", "\u652f\u4ed8\u65b9\u5f0f\u7f16\u7801---$selectedPayCode")
        // Price details
        Logger.debugWithTag("OrderConfirmActivity", "\u4ef7\u683c\u9879\u76ee\u660e\u7ec6---$priceDetailString")
        // Total price
        Logger.debugWithTag("OrderConfirmActivity", "\u603b\u4ef7\u683c---$orderTotalPrice")
        // Payable price
        Logger.debugWithTag("OrderConfirmActivity", "\u5e94\u4ed8\u4ef7\u683c---$payablePrice")
        // Discount price
        Logger.debugWithTag("OrderConfirmActivity", "\u4f18\u60e0\u5238\u7684\u62b5\u6263\u4ef7---" + orderTotalPrice.subtract(payablePrice))
        // Coupon id
        Logger.debugWithTag("OrderConfirmActivity", "\u4f18\u60e0\u5238ID---$couponCode")

        // A code outside the three supported methods, including one never set, ends submission
        // before the wait dialog or any request.
        if (selectedPayCode != PAY_METHOD_ONLINE && selectedPayCode != PAY_METHOD_ONLINE_FULL && selectedPayCode != PAY_METHOD_PICKUP) return
        showWaitDialog(true)
        // Partial online payment sends firstpayRentalAmount as the paid amount and 0 as the
        // discount even with a coupon, adding only the coupon id. Full and pickup payment send the
        // discounted payable and the discount itself.
        when (selectedPayCode) {
            // 1. Online partial payment
            PAY_METHOD_ONLINE -> {
                when (ruleType) {
                    Coupon.NO_USE_DISCOUNTS -> {
                        presenter.createOrder(orderSnapshotId, selectedPayCode, priceDetailString.toString(),
                            orderTotalPrice.toString(), thirdPartPayPrice.toString(), "0", null)
                    }
                    Coupon.FULL_AMOUNT_REDUCTION, Coupon.LEASE_PERIOD_FULL_REDUCTION, Coupon.REBATE -> {
                        presenter.createOrder(orderSnapshotId, selectedPayCode, priceDetailString.toString(),
                            orderTotalPrice.toString(), thirdPartPayPrice.toString(), "0", if (couponCode == "0") null else couponCode)
                    }
                }
            }
            // 2. Online full payment, 3. Pay at pickup
            PAY_METHOD_ONLINE_FULL,
            PAY_METHOD_PICKUP -> {
                when (ruleType) {
                    Coupon.NO_USE_DISCOUNTS -> {
                        presenter.createOrder(orderSnapshotId, selectedPayCode, priceDetailString.toString(),
                            orderTotalPrice.toString(), payablePrice.toString(), "0", null)
                    }
                    Coupon.FULL_AMOUNT_REDUCTION, Coupon.LEASE_PERIOD_FULL_REDUCTION, Coupon.REBATE -> {
                        // For example, total 300 and payable 250 send 250 as the paid amount and
                        // 50 as the discount.
                        presenter.createOrder(orderSnapshotId, selectedPayCode, priceDetailString.toString(),
                            orderTotalPrice.toString(), payablePrice.toString(), orderTotalPrice.subtract(payablePrice).toString(), if (couponCode == "0") null else couponCode)
                    }
                }
            }
        }
    }

    override fun onOrderCreated(result: CreateOrder?) {
        // A null result or an empty order number does nothing and leaves the page open.
        val orderNo = result?.orderNo ?: ""
        val billNo = result?.billNo ?: ""
        if (orderNo.isNotEmpty()) {
            // An EventSignal is posted to any subscribers before navigating.
            EventBus.getDefault().post(EventSignal.factory.create())
            // Pay at store
            if (selectedPayCode == PAY_METHOD_PICKUP) {
                // Pay at pickup opens the detail page with only the order number, while online
                // methods also pass bill_no and is_from_order_confirm. CLEAR_TOP removes any
                // activities above an existing detail page in the task.
                ARouter.getInstance().build("/order/list/detail")
                    .withString("order_no", orderNo)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation()
            }
            // Online payment
            else {
                ARouter.getInstance().build("/order/list/detail")
                    .withString("order_no", orderNo)
                    .withString("bill_no", billNo)
                    .withBoolean("is_from_order_confirm", true)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .navigation()
            }
            // The confirm page finishes after either navigation.
            finish()
        }
    }

    override fun showError(resCode: Int) {
        // Error codes go to OrderVerifyHelper.handleError with this activity as context.
        OrderVerifyHelper.handleError(this, resCode)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerEventBus in initView, so the subscribers stop receiving events once
        // the page is destroyed.
        unregisterEventBus()
    }

    /**
     * Listen for selected coupon info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCoupon(event: EventCoupon) {
        // Coupon id
        couponId = event.coupon?.code
        // Coupon rule type
        ruleType = event.coupon?.ruleType ?: 0

        // Compute the payable amount for the selected coupon
        var reducedPrice = BigDecimal(0)
        // A null coupon gives a null couponId and ruleType 0. For no coupon, refreshPrice clears
        // the coupon fields and requests a new count. For a coupon, discountPrice takes
        // reducedTotalPrice, and the payable is the total minus it; for example, 300 minus 50
        // gives 250.
        when (ruleType) {
            // No coupon
            Coupon.NO_USE_DISCOUNTS -> {
                // refreshPrice also resets couponId to "0", which overwrites the id just read from
                // the event.
                refreshPrice()
                reducedPrice = totalPrice
                discountPrice = "0"
            }
            // Coupon applied
            Coupon.FULL_AMOUNT_REDUCTION, Coupon.LEASE_PERIOD_FULL_REDUCTION, Coupon.REBATE -> {
                findViewById<TextView>(ResId.tv_can_use_coupon).setTextColor(resources.getColor(ResColor.color_FF1B1B1B))
                // The reminder appears only for partial online payment, where the amount shown
                // does not include the coupon.
                if (selectedPayCode == PAY_METHOD_ONLINE) {
                    findViewById<TextView>(ResId.tv_coupon_remind_char).visibility = View.VISIBLE
                }
                findViewById<TextView>(ResId.tv_can_use_coupon).text = resources.getString(ResString.order_select_1_discounts)
                // Discounted price
                discountPrice = event.coupon?.reducedTotalPrice
                // Price to be paid
                reducedPrice = totalPrice.subtract(BigDecimal(discountPrice))
            }
        }
        // Coupon-discounted amount
        Logger.debugWithTag("OrderConfirmActivity", "\u6253\u6298\u91d1\u989d---$discountPrice")
        // Payable amount
        Logger.debugWithTag("OrderConfirmActivity", "\u5e94\u4ed8\u91d1\u989d---${reducedPrice.toDouble()}")

        // Different payment methods show different payable amounts
        val spValueHint = when (selectedPayCode) {
            // Partial online and pickup ignore the coupon in the payable text, and every other
            // code shows reducedPrice.
            PAY_METHOD_ONLINE -> {
                // "Online partial payment", show to-be-paid amount
                String.format(
                    resources.getString(ResString.order_payable),
                    PriceFormatter.instance.formatTwoDecimals(firstpayRentalAmount ?: 0.0)
                )
            }

            // "Pay at pickup", show to-be-paid amount
            PAY_METHOD_PICKUP -> {
                String.format(
                    resources.getString(ResString.order_payable),
                    "0"
                )
            }

            // Other default formatting to 2 decimals
            else -> {
                String.format(
                    resources.getString(ResString.order_payable),
                    PriceFormatter.instance.formatTwoDecimals(reducedPrice.toDouble())
                )
            }
        }
        val length = spValueHint.length
        val spVal = SpannableString(spValueHint)
        spVal.setSpan(ForegroundColorSpan(resources.getColor(ResColor.color_FFF9382B)), 4, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(ResId.tv_payable).text = spVal
    }

    /**
     * Listen for coupon selection refresh events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventFromChooseCoupon(event: EventRefresh) {
        // A refresh event from coupon selection clears any coupon and requests a new count for the
        // current total and codes.
        refreshPrice()
    }

    /**
     * These codes are compared against payMethodCode values from the confirm response and choose
     * the payable text, the coupon payment flag and the submit branch.
     */
    companion object {
        // Payment method codes
        private const val PAY_METHOD_ONLINE = "online_partly_yufu_pay"
        private const val PAY_METHOD_ONLINE_FULL = "online_fully_pay"
        private const val PAY_METHOD_PICKUP = "goto_store_pay"
    }
}
