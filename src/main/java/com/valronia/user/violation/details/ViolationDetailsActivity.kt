/*
 * Shows the details of one violation record. The id comes from the "violationId" string extra of
 * the launching intent, and the screen finishes at once if the extra is absent. Otherwise it shows
 * a wait dialog and asks the presenter to load. The presenter reads the id back through
 * getViolationId and answers with either showViolationDetails or hideLoading; both dismiss the
 * dialog. The fine and default amounts are formatted with one currency format string. The
 * default-amount row is hidden when timeoutStatus is 0.
 */
package com.valronia.user.violation.details

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.ViolationDetails
import com.valronia.user.R

/**
 * ARouter opens this screen by this path, and callers must put the id under the "violationId" key.
 */
@Route(path = "/user/violation/details")
class ViolationDetailsActivity : MvpActivity<ViolationDetailsPresenter>(), ViolationDetailsView, View.OnClickListener {

    /**
     * This is written once in initView from the intent and read by the presenter through
     * getViolationId.
     */
    private var violationId: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_violation_details)
        // 获取传递的参数
        val arguments = getIntent()
        val id = arguments?.getStringExtra("violationId")
        // With no id the activity finishes before any view is wired or any request is sent.
        if (id == null) {
            finish()
            return
        }
        violationId = id
        // This calls the private no-argument overload, which wires the back button; it does not
        // recurse.
        initView()
        // The dialog must be shown before the request starts, because both presenter outcomes
        // dismiss it.
        showWaitDialog(true)
        presenter.loadViolationDetails()
        initData()
    }

    private fun initView() {
        val topViewViolationDetailView = findViewById<TopView>(R.id.top_violation_detail_view)
        topViewViolationDetailView.setLeftImageClickListener { finish() }
    }

    private fun initData() {
    }

    override fun onClick(v: View?) {
    }

    override fun getViolationId(): String? {
        return violationId
    }

    override fun showViolationDetails(details: ViolationDetails?) {
        dismissWaitDialog()
        // One format string is applied with String.format to both details.fine and
        // details.defaultAmount below.
        val rmbFormat = AppContext.getString(R.string.text_rmb_format)
        val tvOrderNumber = findViewById<TextView>(R.id.tv_order_number)
        tvOrderNumber?.text = details?.orderNo

        val tvTakeTime = findViewById<TextView>(R.id.tv_take_time)
        tvTakeTime?.text = details?.firstGaincarTime

        val tvBackTime = findViewById<TextView>(R.id.tv_back_time)
        tvBackTime?.text = details?.lastBackcarTime

        val tvTakeStore = findViewById<TextView>(R.id.tv_take_store)
        tvTakeStore?.text = details?.storeName

        val tvLicenseNum = findViewById<TextView>(R.id.tv_license_num)
        tvLicenseNum?.text = details?.licensePlates

        val tvViolationTime = findViewById<TextView>(R.id.tv_violation_time)
        tvViolationTime?.text = details?.violationTime

        val tvViolationType = findViewById<TextView>(R.id.tv_violation_type)
        tvViolationType?.text = details?.details

        val tvViolationAdress = findViewById<TextView>(R.id.tv_violation_adress)
        tvViolationAdress?.text = details?.violationAddress

        val tvPenalty = findViewById<TextView>(R.id.tv_penalty)
        if (tvPenalty != null) {
            val cny = String.format(rmbFormat, details?.fine)
            tvPenalty.text = cny
        }

        val tvDeduction = findViewById<TextView>(R.id.tv_deduction)
        if (tvDeduction != null) {
            val scoreString = details?.points + "分"
            tvDeduction.text = scoreString
        }

        val tvViolationAmount = findViewById<TextView>(R.id.tv_violation_amount)
        if (tvViolationAmount != null) {
            val cny = String.format(rmbFormat, details?.defaultAmount)
            tvViolationAmount.text = cny
        }

        // A timeoutStatus of 0 hides the amount row and its divider. Any other value, including a
        // null details (null == 0 is false), takes the else branch and fills tv_violation_amount
        // with the default amount.
        if (details?.timeoutStatus == 0 ) {
            val llAmount = findViewById<LinearLayout>(R.id.ll_violation_amount)
            llAmount?.visibility = View.GONE
            val vAmount = findViewById<View>(R.id.v_violation_amount)
            vAmount?.visibility = View.GONE
        } else {
            val tvViolationAmountElse = findViewById<TextView>(R.id.tv_violation_amount)
            if (tvViolationAmountElse != null) {
                val cny = String.format(rmbFormat, details?.defaultAmount)
                tvViolationAmountElse.text = cny
            }
        }


    }

    /**
     * This only dismisses the dialog, so after a failed load the fields keep whatever text the
     * layout gives them.
     */
    override fun hideLoading() {
        dismissWaitDialog()
    }

}
