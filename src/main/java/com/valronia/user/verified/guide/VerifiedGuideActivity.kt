/*
 * Runs a face check before sending the name, ID number and log ID for identity verification, and
 * closes the page once the server accepts them. initView requires all three intent extras and
 * builds the FaceDetectHelper. Tapping commit starts detection. The detector's onSuccess passes
 * the stored fields to VerifiedGuidePresenter.requestVerify, which answers through onVerifySuccess
 * or showVerifyResult. Every callback returns early once the page is no longer alive, because
 * detection and the request can finish after the activity is gone.
 */
package com.valronia.user.verified.guide

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.bean.event.EventRecognition
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.thirdplatform.facepp.FaceDetectHelper
import com.valronia.user.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/verified/guide")
class VerifiedGuideActivity : MvpActivity<VerifiedGuidePresenter>(), FaceDetectHelper.FaceDetectCallback,
        VerifiedGuideView {

    private var faceDetector: FaceDetectHelper? = null
    private var userName = ""
    private var idCard = ""
    private var logId = ""
    private var channel = ""
    private var source = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_verified_guide)
        val name = intent.getStringExtra("name")
        val idCard = intent.getStringExtra("id_card")
        val logId = intent.getStringExtra("log_id")
        // A null or empty value for any of the three extras closes the page at once, so the
        // non-null assertions below only run on present, non-empty strings.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)|| TextUtils.isEmpty(logId)) {
            finish()
        } else {
            this.userName = name!!
            this.idCard = idCard!!
            this.logId = logId!!
            findViewById<TopView>(R.id.top_view_face_verify)
                    .setLeftImageClickListener { view ->
                        finish()
                    }
            findViewById<TextView>(R.id.tv_verified_guide_commit)
                    .setOnClickListener {
                        // The wait dialog stays up until onResult or onVerifySuccess hides it.
                        showWaitDialog(true)
                        faceDetector?.start()
                    }

            // The detector is created and its onStart called during initView, before any click can
            // reach start().
            faceDetector = FaceDetectHelper(this@VerifiedGuideActivity, userName, idCard, 1, this@VerifiedGuideActivity)
            faceDetector?.onStart()
        }
    }

    override fun onVerifySuccess() {
        if (!isAlive()) return
        dismissWaitDialog()
        EventBus.getDefault().post(EventRecognition.create())
        finish()
    }

    override fun showVerifyResult(message: String?, failed: Boolean) {
        if (!isAlive()) return
        // A null message becomes an empty string, which onResult turns into the inline default
        // error tip.
        onResult(message?.toString() ?: "", failed)
    }


    override fun onResult(tipMsg: String, z: Boolean) {
        if (!isAlive()) return
        dismissWaitDialog()
        // Failure with no text shows the inline error tip. Failure with text toasts it and hides
        // the tip. Success only hides the tip. For example, the presenter's null lastMessage gives
        // an empty tipMsg, so the tip appears.
        if (z) {
            if (TextUtils.isEmpty(tipMsg)) {
                findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.error_tip).setText(R.string.user_face_verify_tip_error)
            } else {
                findViewById<TextView>(R.id.error_tip).visibility = View.GONE
                Toaster.showLong(tipMsg)
            }
        } else {
            findViewById<TextView>(R.id.error_tip).visibility = View.GONE
        }
    }

    override fun onSuccess() {
        if (!isAlive()) return
        presenter.requestVerify(userName, idCard, logId)
    }

    override fun onDestroy() {
        // Cancels detection and drops the reference before the superclass tears down the activity.
        faceDetector?.cancel()
        faceDetector = null
        super.onDestroy()
    }
}
