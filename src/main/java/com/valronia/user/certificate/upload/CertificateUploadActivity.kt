/*
 * Lets the user upload two images, a violation certificate and a payment certificate, then submit
 * both URLs for one violation id. Each image has its own ImageGetter. Its success callback stores
 * the returned URL, marks that side uploaded, shows the image with Glide and enables commit once
 * both sides are done. The two URLs are kept in the saved instance state and read back in
 * initView, so a recreated page skips any image already uploaded. Commit shows a wait dialog and
 * calls the presenter. The presenter reads the id and URLs back through the view getters and
 * replies through onUploadResult or onUploadFailed.
 */
package com.valronia.user.certificate.upload

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.glide.GlideLoader
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.thirdplatform.image.ImageGetter
import com.valronia.user.R

import java.io.File

/**
 * 上传证件界面
 */
@Route(path = "/user/certificate/upload")
class CertificateUploadActivity : MvpActivity<CertificateUploadPresenter>(), View.OnClickListener, CertificateUploadView {

    /**
     * Null until the violation image uploads or is restored. getViolationImageUrl returns it to
     * the presenter.
     */
    private var violationUrl: String? = null
    private var payUrl: String? = null
    /**
     * Derived from the URLs: each flag turns true only when its URL is set, and commit needs both.
     */
    private var violationUploaded = false
    private var payUploaded = false
    private var violationId: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_certificate_upload)
        // Only the URLs are saved. The uploaded flags are rebuilt from whether each restored URL
        // is non-null.
        savedInstanceState?.let {
            violationUrl = it.getString(KEY_VIOLATION_URL)
            payUrl = it.getString(KEY_PAY_URL)
        }
        violationUrl?.let {
            violationUploaded = true
            GlideLoader.load(this, it, R.drawable.icon_card_pos, findViewById(R.id.iv_violation_certificate), 10)
        }
        payUrl?.let {
            payUploaded = true
            GlideLoader.load(this, it, R.drawable.icon_card_neg, findViewById(R.id.iv_pay_certificate), 10)
        }

        // The violation id is required, but the license plates extra may be absent and is used
        // only by the top bar's right text.
        val violation_id = intent?.getStringExtra("violation_id")
        val licensePlates = intent?.getStringExtra("license_plates")

        // Without a violation_id extra, no click listeners are attached and the page closes.
        violation_id?.let {
            violationId = it
            initListeners(licensePlates)
        } ?: run {
            finish()
        }
    }

    /**
     * An image that was never uploaded is saved as null, so the restore in initView leaves its
     * field null and its flag false.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putString(KEY_VIOLATION_URL, violationUrl)
        outState?.putString(KEY_PAY_URL, payUrl)
        super.onSaveInstanceState(outState)
    }

    private fun initListeners(licensePlates: String?) {
        // Commit starts disabled unless both images were restored. The uploader callbacks enable
        // it once both images have succeeded.
        findViewById<TextView>(R.id.tv_up_commit)?.setEnabled(violationUploaded && payUploaded)
        if (violationUploaded && payUploaded) {
            findViewById<TextView>(R.id.tv_up_commit).setBackgroundResource(R.drawable.circle_rect_corners10_fff9382b)
        }
        findViewById<ImageView>(R.id.iv_violation_certificate).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_pay_certificate).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_up_commit).setOnClickListener(this)
        findViewById<TopView>(R.id.top_certifi_view).setLeftImageClickListener {
            finish()
        }
        // Opens the driving licence route only when plates were passed. With null or empty plates
        // the click does nothing.
        findViewById<TopView>(R.id.top_certifi_view).setRightTextClickListener {
            if (!licensePlates.isNullOrEmpty()) {
                ARouter.getInstance().build("/user/drivelicense")
                        .withString("license_plates", licensePlates)
                        .navigation()
            }
        }
    }

    /**
     * Both uploaders are released before every finish, including the early finish in initView when
     * the violation id is missing.
     */
    override fun finish() {
        violationUploader.release()
        payUploader.release()
        super.finish()
    }

    override fun onClick(v: View?) {
        v?.apply {
            when (id) {
                R.id.iv_violation_certificate -> {
                    violationUploader.launch("violationVoucher")
                }
                R.id.iv_pay_certificate -> {
                    payUploader.launch("violationFee")
                }
                R.id.tv_up_commit -> {
                    // canBack = true lets the user dismiss the wait dialog. The presenter ends it
                    // through onUploadResult or onUploadFailed.
                    showWaitDialog(true)
                    presenter.uploadCertificates()
                }
            }
        }
    }

    /**
     * The response data is not used. The success route opens while this page stays on the stack.
     */
    override fun onUploadResult(data: Any?) {
        dismissWaitDialog()
        ARouter.getInstance().build("/user/certificate/success").navigation()
    }

    /**
     * URLs and flags are kept, so commit stays enabled and the user can retry without picking the
     * images again.
     */
    override fun onUploadFailed() {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_upload_fail)
    }

    /**
     * Built as a property initializer, so it exists before initView runs, and it writes to the
     * same fields that onSaveInstanceState saves.
     */
    private val violationUploader = ImageGetter(this, object : ImageGetter.Callback {
        override fun onSuccess(file: File, url: String) {
            violationUrl = url
            violationUploaded = true
            GlideLoader.load(this@CertificateUploadActivity, url, R.drawable.icon_card_pos,
                    findViewById(R.id.iv_violation_certificate), 10)
            // Both flags are checked so that whichever of the two uploads succeeds second is the
            // one that enables commit.
            if (violationUploaded && payUploaded) {
                findViewById<TextView>(R.id.tv_up_commit)?.setEnabled(true)
                findViewById<TextView>(R.id.tv_up_commit).setBackgroundResource(R.drawable.circle_rect_corners10_fff9382b)
            }
            AppContext.apply {
                if (isDebug()) {
                    Logger.info(TAG, "## ${Thread.currentThread().name} onGetImageSuccess,file:${file.absolutePath},url:$url")
                }
            }
        }

        // A failed pick or upload only logs. An earlier successful URL and its flag are kept.
        override fun onError() {
            Logger.info(TAG, "## onGetImageFailure")
        }
    })

    private val payUploader = ImageGetter(this, object : ImageGetter.Callback {
        override fun onSuccess(file: File, url: String) {
            payUrl = url
            payUploaded = true
            GlideLoader.load(this@CertificateUploadActivity, url, R.drawable.icon_card_neg,
                    findViewById(R.id.iv_pay_certificate), 10)
            if (violationUploaded && payUploaded) {
                findViewById<TextView>(R.id.tv_up_commit)?.setEnabled(true)
                findViewById<TextView>(R.id.tv_up_commit).setBackgroundResource(R.drawable.circle_rect_corners10_fff9382b)
            }
            AppContext.apply {
                if (isDebug()) {
                    Logger.info(TAG, "## ${Thread.currentThread().name} onGetImageSuccess,file:${file.absolutePath},url:$url")
                }
            }
        }

        override fun onError() {
            Logger.info(TAG, "## onGetImageFailure")
        }
    })

    companion object {
        private const val TAG = "CertificateUploadActivity"
        private const val KEY_VIOLATION_URL = "keyViolationUrl"
        private const val KEY_PAY_URL = "keyPayUrl"
    }

    /**
     * The presenter reads these at commit time, so they reflect the latest uploads.
     */
    override fun getViolationId(): String? {
        return violationId
    }

    override fun getViolationImageUrl(): String? {
        return violationUrl
    }

    override fun getProcessImageUrl(): String? {
        return payUrl
    }
}
