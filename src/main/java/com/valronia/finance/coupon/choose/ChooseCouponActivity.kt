/*
 * Lets the user pick one coupon for an order, redeem a code, or choose no coupon, and reports the
 * choice through EventBus. initView reads the order details from intent extras, keeps them as
 * strings exposed through the CouponChooseView getters, and asks the presenter to load coupons,
 * while showCoupons and the failure callbacks close the wait dialog. A choice posts EventCoupon,
 * where a Coupon with code "0" stands for no coupon, and the screen finishes, again through its
 * own onEventCoupon subscriber. The redemption dialog saves the typed code into redemptionCode
 * before presenter.redeemCode runs, and a successful redeem reloads the list.
 */
package com.valronia.finance.coupon.choose

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Coupon
import com.valronia.customer.api.bean.OrderPriceItem
import com.valronia.customer.api.event.EventCoupon
import com.valronia.customer.api.event.EventRefresh
import com.valronia.finance.R as FinanceR
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/finance/choose/coupon")
class ChooseCouponActivity : MvpActivity<CouponChoosePresenter>(), View.OnClickListener, CouponChooseView {

    private var adapter: CouponAdapter? = null
    private var emptyView: EmptyView? = null
    /**
     * Filled from the dialog's text field when Exchange is tapped and returned by
     * getRedemptionCode, so it holds the last code entered and stays null until the dialog is
     * used.
     */
    private var redemptionCode: String? = null
    /**
     * totalPrice, tenancy and paymentType keep the numeric extras as text; for example, total
     * 199.0 becomes "199.0" and tenancy 12 becomes "12".
     */
    private var totalPrice: String? = null
    private var priceItems: ArrayList<OrderPriceItem>? = null
    private var tenancy: String? = null
    private var productType: String? = null
    private var storeId: String? = null
    private var modelId: String? = null
    private var paymentType: String? = null
    /**
     * "0" means no coupon; initView overwrites it with the coupon_id extra, which is null when
     * that extra is absent.
     */
    private var selectedCouponId: String? = "0"
    /**
     * The list last given to showCoupons; item clicks set isChecked on its entries by position.
     */
    private var coupons: ArrayList<Coupon> = ArrayList()

    override fun getAdapter(): BaseListAdapter<Coupon>? = getCouponAdapter()

    override fun initView(view: Bundle?) {
        setContentView(FinanceR.layout.finance_activity_coupon_choose)
        // Paired with unregisterEventBus in onDestroy, and needed so onEventCoupon receives the
        // EventCoupon posted by this screen.
        registerEventBus()
        // The ?. calls make total, tenancy and paymentType null only when there is no intent,
        // because getIntExtra and getDoubleExtra otherwise return their defaults.
        val total = intent?.getDoubleExtra("total", 0.0)
        val items = intent?.getSerializableExtra("price_items") as ArrayList<OrderPriceItem>?
        val tenancy = intent?.getIntExtra("tenancy", 0)
        val productType = intent?.getStringExtra("product_type")
        val store = intent?.getStringExtra("store_id")
        val modelId = intent?.getStringExtra("model_id")
        val paymentType = intent?.getIntExtra("payment_type", 0)
        selectedCouponId = intent?.getStringExtra("coupon_id")
        // In practice this passes only when store_id and model_id are present; a missing tenancy
        // or payment_type extra is kept as "0", and a missing total as "0.0".
        if (tenancy == null || store == null || modelId == null || paymentType == null) {
            finish()
            return
        } else {
            this.totalPrice = "$total"
            this.priceItems = items
            this.tenancy = "$tenancy"
            this.productType = productType
            this.storeId = store
            this.modelId = modelId
            this.paymentType = "$paymentType"
        }
        // A null coupon_id also differs from "0", so the "no coupon" box starts unchecked in that
        // case too.
        if ("0" != this.selectedCouponId) {
            findViewById<ImageView>(FinanceR.id.iv_no_choose_coupon)?.setImageResource(FinanceR.mipmap.icon_checkbox_normal)
        } else {
            findViewById<ImageView>(FinanceR.id.iv_no_choose_coupon)?.setImageResource(FinanceR.mipmap.icon_checkbox_checked)
        }
        initViews()
        initListeners()
        // Closed again by showCoupons, onLoadCouponsFailed or dismissLoading.
        showWaitDialog(true)
        presenter.loadCoupons()//加载优惠券
    }

    private fun initViews() {
        // 初始化头部
        findViewById<TopView>(FinanceR.id.top_view_coupon_choose).setLeftImageClickListener {
            EventBus.getDefault().post(EventRefresh.create())
            finish()
        }
        findViewById<TopView>(FinanceR.id.top_view_coupon_choose).setRightTextClickListener {
            // onConfirm is reached only after showRedemptionDialog has stored a non-empty code in
            // redemptionCode.
            showRedemptionDialog(this, object : DialogCallback {
                override fun onConfirm() {
                    presenter.redeemCode()
                }

                override fun onCancel() {

                }
            })
        }
        // 初始化空视图，设置缺省码
        emptyView = EmptyView(layoutInflater, findViewById(FinanceR.id.fl_choose_list_empty_root)
                , EmptyView.TYPE_COUPON)
        // Hidden at start; getEmptyView hands it to the base page.
        emptyView?.hide()
        this.adapter = CouponAdapter(this)
        findViewById<RecyclerView>(FinanceR.id.rv_coupon_choose_list)?.layoutManager = LinearLayoutManager(this
                , LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(FinanceR.id.rv_coupon_choose_list)?.adapter = adapter
        // Lets the adapter show the coupon passed in coupon_id as checked before any tap.
        adapter?.setSelectedCode(selectedCouponId)
        adapter?.setListener(object : BaseListAdapter.ItemClickListener<Coupon> {
            override fun onItemClick(position: Int, item: Coupon) {
                // Any enable value except "0", null included, counts as selectable; taps on
                // disabled coupons do nothing.
                if ("0" != item.enable) {
                    findViewById<ImageView>(FinanceR.id.iv_no_choose_coupon)?.setImageResource(FinanceR.mipmap.icon_checkbox_normal)
                    // Walks the stored list so that only the tapped position ends up checked; for
                    // example, a tap at position 2 of 4 leaves only index 2 true.
                    var i = 0
                    for (coupon in coupons) {
                        if (i == position) {
                            coupon.isChecked = true
                            EventBus.getDefault().post(EventCoupon.create(item))
                        } else {
                            coupon.isChecked = false
                        }
                        i += 1
                    }
                    adapter?.notifyDataSetChanged()
                    // The posted EventCoupon also reaches onEventCoupon, which calls
                    // finish as well.
                    finish()
                }
            }
        })
    }

    private fun initListeners() {
        findViewById<LinearLayout>(FinanceR.id.ll_no_choose_coupon).setOnClickListener(this)
        // 返回代码片段：
        findViewById<TopView>(FinanceR.id.top_view_coupon_choose).setLeftImageClickListener {
            // selectedCouponId never changes after initView, so only a "no coupon" start state
            // posts EventRefresh when leaving through the header.
            if ("0" == selectedCouponId) {
                EventBus.getDefault().post(EventRefresh.create())
            }
            finish()
        }
        findViewById<TopView>(FinanceR.id.top_view_coupon_choose).setRightTextClickListener {
            showRedemptionDialog(this, object : DialogCallback {
                override fun onConfirm() {
                    presenter.redeemCode()
                }

                override fun onCancel() {

                }
            })
        }

    }

    /**
     * Handles the "no coupon" row, the only view this listener is attached to.
     */
    override fun onClick(view: View?) {
        if (view != null) {
            when (view.id) {
                FinanceR.id.ll_no_choose_coupon -> {
                    findViewById<ImageView>(FinanceR.id.iv_no_choose_coupon)?.setImageResource(FinanceR.mipmap.icon_checkbox_checked)
                    // Receivers get a Coupon with code "0" and ruleType 0 for no coupon; "0" is
                    // the same id this screen treats as none.
                    val coupon = Coupon()
                    coupon.code = "0"
                    coupon.ruleType = 0
                    EventBus.getDefault().post(EventCoupon.create(coupon))
                    var i = 0
                    for (coupon in coupons) {
                        coupon.isChecked = false
                        i += 1
                    }
                    adapter?.notifyDataSetChanged()
                    finish()
                }
            }
        }
    }

    fun getCouponAdapter(): CouponAdapter? = adapter

    override fun getEmptyView(): EmptyView? = emptyView

    /**
     * Reloads the list with the wait dialog shown, as initView does.
     */
    override fun onRedeemSuccess(result: Any?) {
        Toaster.showShort(AppContext.getString(FinanceR.string.finance_coupon_exchange_success))
        showWaitDialog(true)
        presenter.loadCoupons()
    }

    /**
     * onConfirm fires only for a non-empty code, before the dialog closes, and onCancel fires
     * before dismiss.
     */
    interface DialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    private class CancelClickListener(private val callback: DialogCallback, private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            callback.onCancel()
            dialog.dismiss()
        }
    }

    override fun getTotalAmount(): String? = totalPrice

    override fun getTenancy(): String? = tenancy

    override fun getPriceItems(): java.util.ArrayList<OrderPriceItem>? = priceItems

    override fun getProductType(): String? = productType

    override fun getStoreId(): String? = storeId

    override fun getModelId(): String? = modelId

    override fun getPaymentType(): String? = paymentType

    override fun getRedemptionCode(): String? = redemptionCode

    override fun onLoadCouponsFailed() {
        dismissWaitDialog()
    }

    override fun dismissLoading() {
        dismissWaitDialog()
    }

    fun showRedemptionDialog(context: Context, callback: DialogCallback) {
        val dialog = Dialog(context, FinanceR.style.dialog)
        val view = View.inflate(context, FinanceR.layout.view_dialog_coupon, null)
        val codeEditText = view.findViewById<EditText>(FinanceR.id.et_redemption_code)
        val cancelTextView = view.findViewById<TextView>(FinanceR.id.tv_cancel)
        val exchangeTextView = view.findViewById<TextView>(FinanceR.id.tv_exchange)
        cancelTextView.setOnClickListener(CancelClickListener(callback, dialog))
        // 点击确定兑换
        exchangeTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stored in the activity field that getRedemptionCode returns; an empty code shows
                // a toast and leaves the dialog open.
                redemptionCode = codeEditText?.text?.toString()
                if (TextUtils.isEmpty(redemptionCode)) {
                    Toaster.showShort(AppContext.getString(FinanceR.string.finance_redemption_code))
                } else {
                    callback.onConfirm()
                    dialog.dismiss()
                }
            }
        })
        // 设置window属性
        dialog.window!!.setBackgroundDrawableResource(FinanceR.mipmap.circle_card_photo)
        dialog.setContentView(view)
        dialog.show()
        // Window attributes are changed after show. The width is 90% of the screen, so a 1080 px
        // wide screen gives 972, and taps outside do not dismiss the dialog.
        val lp = dialog.window!!.attributes
        lp.width = (context.resources.displayMetrics.widthPixels * 0.9).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.attributes = lp
    }

    /**
     * Only stores the list and toggles the "no coupon" row, which is shown for one or more coupons
     * and gone for none; the adapter is not filled here.
     */
    override fun showCoupons(data: ArrayList<Coupon>) {
        this.coupons = data
        if (data.size > 0) {
            findViewById<LinearLayout>(FinanceR.id.ll_no_choose_coupon).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(FinanceR.id.ll_no_choose_coupon).visibility = View.GONE
        }
        dismissWaitDialog()
    }

    /**
     * super runs first, and then EventRefresh is posted only when the incoming coupon id was "0";
     * a null id posts nothing.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if ("0" == selectedCouponId) {
            EventBus.getDefault().post(EventRefresh.create())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread for every EventCoupon, whether posted here or elsewhere, and closes
     * the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCoupon(event: EventCoupon) {
        finish()
    }
}
