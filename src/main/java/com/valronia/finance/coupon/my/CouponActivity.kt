/*
 * Shows a list of coupons and lets the user redeem a code for a new one, acting as the view of
 * CouponPresenter. On creation it builds the RecyclerView and empty view, then asks the presenter
 * to load coupons, which the presenter hands back through getAdapter() and getEmptyView(). The top
 * bar's right text opens a dialog whose exchange button stores the trimmed code in couponCode. The
 * presenter's redeemCode() then reads that code through getRedemptionCode(), so the field must be
 * set before redeemCode() runs. Redeem results return through onRedeemSuccess and onRedeemFailed,
 * which drive the wait dialog.
 */
package com.valronia.finance.coupon.my

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.finance.R

@Route(path = "/finance/coupon")
class CouponActivity : MvpActivity<CouponPresenter>(), CouponListView {

    /**
     * Trimmed text from the redeem dialog, set on each tap of its exchange button and read by the
     * presenter through getRedemptionCode(). It stays null until the first tap.
     */
    private var couponCode: String? = null
    private var emptyViewHelper: EmptyView? = null
    private var couponAdapter: CouponAdapter? = null



    /**
     * Runs initView() before loadCoupons() so that the adapter and empty view exist when the
     * presenter's callback asks for them. Otherwise setItems would be skipped through the null
     * adapter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_coupon)
        initView()
        presenter.loadCoupons()
    }

    override fun getAdapter(): CouponAdapter? = couponAdapter


    private fun initView() {
        findViewById<TopView>(R.id.top_view_coupon_list).setLeftImageClickListener {
            finish()
        }
        // 兑换优惠券
        findViewById<TopView>(R.id.top_view_coupon_list).setRightTextClickListener {
            showRedeemDialog(this@CouponActivity, object : ExchangeCallback {
                override fun onConfirm() {
                        // Reached only after the dialog has stored a non-empty code in couponCode,
                        // which redeemCode() fetches through getRedemptionCode().
                        presenter.redeemCode()
                }

                override fun onCancel() {
                }
            })
        }

        val emptyRoot: FrameLayout = findViewById(R.id.fl_coupon_list_empty_root)
        emptyViewHelper = EmptyView(layoutInflater, emptyRoot, EmptyView.TYPE_COUPON)
        // Hidden at start, before any load has finished.
        emptyViewHelper?.hide()

        couponAdapter = CouponAdapter(this@CouponActivity)
        val rvCouponList = findViewById<RecyclerView>(R.id.rv_coupon_list)
        rvCouponList.layoutManager = LinearLayoutManager(this@CouponActivity, LinearLayoutManager.VERTICAL, false)
        rvCouponList.adapter = couponAdapter
    }


    interface ExchangeCallback {
        fun onConfirm()
        fun onCancel()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun getEmptyView(): EmptyView? = emptyViewHelper

    override fun dismissLoading() {
        dismissWaitDialog()
    }

    override fun onRedeemSuccess(result: Any?) {
        Toaster.showShort(AppContext.getString(R.string.finance_coupon_exchange_success))
        // Shows the wait dialog again for the reload that follows. Any load outcome in the
        // presenter closes it through dismissLoading().
        showWaitDialog(true)
        presenter.loadCoupons()
    }

    override fun onRedeemFailed() {
       dismissLoading()
    }

    override fun getRedemptionCode(): String? {
        return couponCode
    }

    fun showRedeemDialog(context: Context, callback: ExchangeCallback) {
        val dialog = Dialog(context, R.style.dialog)
        val view = View.inflate(context, R.layout.view_dialog_coupon, null)
        val et = view.findViewById<View>(R.id.et_redemption_code) as EditText
        val cancel = view.findViewById<View>(R.id.tv_cancel) as TextView
        val exchange = view.findViewById<View>(R.id.tv_exchange) as TextView

        cancel.setOnClickListener(DismissClickListener(callback, dialog))
        exchange.setOnClickListener {
            // Whitespace-only input trims to an empty string, so it takes the toast branch and the
            // dialog stays open for another try.
            couponCode = et?.text?.toString()?.trim()
            if (TextUtils.isEmpty(couponCode)) {
                Toaster.showShort(AppContext.getString(R.string.finance_redemption_code))
            } else {
                callback.onConfirm()
                dialog.dismiss()
            }
        }

        dialog.window!!.setBackgroundDrawableResource(R.drawable.circle_card_photo)
        dialog.setContentView(view)
        dialog.show()
        val mContext = context
        val dm = mContext.resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        val dialogWindow = dialog.window!!
        val lp = dialogWindow.attributes
        // Width is set after show() to 90% of the screen width, so a 1080 px wide screen gives 972
        // px. Height wraps the content.
        lp.width = (width * 0.9).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Taps outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.attributes = lp
    }
}
