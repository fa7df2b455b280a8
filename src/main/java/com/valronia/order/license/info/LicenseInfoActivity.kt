/*
 * Shows a driving licence record fetched by LicenseInfoPresenter. initView inflates the layout,
 * shows the real-name label and failure tip, asks the presenter for licence type 2, then wires the
 * buttons. The presenter answers in one of two ways. showLicenseInfo loads both photos, fills the
 * rows of LicenseInfoAreaInfo and switches the result text, failure tip and back button by status.
 * showError shows a toast and closes the screen.
 */
package com.valronia.order.license.info

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.glide.GlideLoader
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.AuthInfoLicense
import com.valronia.order.R

@Route(path = "/order/license/info")
class LicenseInfoActivity : MvpActivity<LicenseInfoPresenter>(), View.OnClickListener, LicenseInfoView {

    /**
     * Last record passed to showLicenseInfo; stays null until a reply arrives.
     */
    private var license: AuthInfoLicense? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The layout must be set first, because every later step finds its views inside it.
        setContentView(R.layout.order_activity_license_info)
        initViews()
        loadData()
        initListeners()
    }

    private fun initViews() {
        findViewById<LicenseInfoAreaInfo>(R.id.order_license_info_area).setRealNameVisible(true)
        // The failure tip starts visible and only a status-1 record hides it, so a record with any
        // status other than 0 or 1 leaves the tip shown.
        val failTip = findViewById<LinearLayout>(R.id.fail_tip)
        failTip.visibility = View.VISIBLE
    }

    private fun loadData() {
        // 获取驾照信息
        presenter.loadLicense(2)
    }

    private fun initListeners() {
        findViewById<TopView>(R.id.top_view_back_title).setLeftImageClickListener { finish() }//返回

        findViewById<Button>(R.id.btn_submit_again).setOnClickListener(this)// 重新上传信息

        findViewById<Button>(R.id.btn_go_back).setOnClickListener(this)// 返回
    }

    override fun onClick(v: View) {
        // Buttons are matched by comparing the clicked view against fresh findViewById lookups.
        // Re-upload opens the /order/license route and leaves this screen open beneath it, while
        // go-back closes the screen.
        if (v == findViewById<Button>(R.id.btn_submit_again)) {
            ARouter.getInstance().build("/order/license").navigation()
        } else if (v == findViewById<Button>(R.id.btn_go_back)) {
            finish()
        }
    }

    override fun showLicenseInfo(license: AuthInfoLicense?) {
        this.license = license
        // 显示图片
        showImages(license)
        // 表单信息
        fillInfo(license)
        // Status 1 shows the success text, hides the failure tip and shows the back button. Status
        // 0 shows the failure text, shows the tip and hides the back button. Any other status, or
        // a null record, changes none of these views, though the photos and fields above are still
        // updated.
        if (license != null && license.status == 1) {
            val tvPictureMsg = findViewById<TextView>(R.id.tv_picture_msg_or_submit_char)
            tvPictureMsg.text = this.getResources().getString(R.string.order_driver_license_auth_success)
            val failTip = findViewById<LinearLayout>(R.id.fail_tip)
            failTip.visibility = View.GONE
            val btnGoBack = findViewById<Button>(R.id.btn_go_back)
            btnGoBack.visibility = View.VISIBLE
        } else if (license != null && license.status == 0) {
            val tvPictureMsg = findViewById<TextView>(R.id.tv_picture_msg_or_submit_char)
            tvPictureMsg.text = this.getResources().getString(R.string.order_driver_license_auth_fail)
            val failTip = findViewById<LinearLayout>(R.id.fail_tip)
            failTip.visibility = View.VISIBLE
            val btnGoBack = findViewById<Button>(R.id.btn_go_back)
            btnGoBack.visibility = View.GONE
        }
    }

    private fun showImages(license: AuthInfoLicense?) {
        // Each photo gets its own placeholder drawable. A null record passes null as the URL.
        GlideLoader.loadImage(this, if (license == null) null else license.frontImgUrl, R.drawable.order_license_main, findViewById<ImageView>(R.id.iv_driver_homepage), 10)
        GlideLoader.loadImage(this, if (license == null) null else license.backImgUrl, R.drawable.order_license_sub, findViewById<ImageView>(R.id.iv_driver_subsidiary), 10)

    }

    private fun fillInfo(license: AuthInfoLicense?) {
        // Every row is written even for a null record, which puts null into each of the four
        // fields.
        findViewById<LicenseInfoAreaInfo>(R.id.order_license_info_area).setDate(if (license == null) null else license.issueDate)
        findViewById<LicenseInfoAreaInfo>(R.id.order_license_info_area).setId(if (license == null) null else license.licenseNo)
        findViewById<LicenseInfoAreaInfo>(R.id.order_license_info_area).setName(if (license == null) null else license.name)
        findViewById<LicenseInfoAreaInfo>(R.id.order_license_info_area).settype(if (license == null) null else license.driveType)
    }

    override fun showError(message: String?) {
        // Uses the server message when it has text, otherwise the generic request-failure string.
        // Either way the screen finishes, so a failed load never leaves an empty form open.
        if (!TextUtils.isEmpty(message)) {
            Toaster.showShort(message)
        } else {
            Toaster.showShortRes(R.string.order_common_request_fail)
        }
        finish()
    }

    companion object
}
