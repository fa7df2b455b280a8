/*
 * Guides the user through face verification before confirming a car pickup or return, chosen by
 * the business code in the intent. initView checks the intent extras, then builds a
 * FaceDetectHelper whose callbacks come back to this activity. The commit button shows a wait
 * dialog and starts detection. On onSuccess the presenter submits the pickup or return, and its
 * outcome callbacks dismiss the dialog and then either post a success event and navigate on, or
 * show a toast. Every callback checks isAlive() first, so nothing updates a closing screen.
 */
package com.valronia.order.check.faceguide

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.order.R
import com.valronia.order.check.RentSuccessEvent
import com.valronia.order.check.ReturnSuccessEvent
import com.valronia.thirdplatform.facepp.FaceDetectHelper
import org.greenrobot.eventbus.EventBus

/**
 * 人脸识别引导页
 */
class CheckFaceGuideActivity : MvpActivity<CheckFaceGuidePresenter>(), CheckFaceGuideView,
        FaceDetectHelper.FaceDetectCallback {

    companion object {
    }

    /**
     * Created at the end of initView and cleared in onDestroy; it stays null when initView exits
     * early, which is why every use is a safe call.
     */
    private var faceHelper: FaceDetectHelper? = null
    private var storeId: String? = null
    private var orderNo: String? = null
    // 2：取车，3：还车
    private var businessCode: Int = 2

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.order_activity_check_face_guide)

        // A missing extra or a null intent gives -1, which the check below rejects, so the screen
        // closes before any view is wired.
        businessCode = intent?.getIntExtra("key_business_code", -1) ?: -1
        if (businessCode != 2 && businessCode != 3) {
            finish()
            return
        }

        // Locals are used so both extras are checked before either field is set; TextUtils.isEmpty
        // treats null and empty alike.
        val storeId = intent.getStringExtra("key_store_id")
        val orderNo = intent.getStringExtra("key_order_no")
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(orderNo)) {
            finish()
            return
        }
        this.storeId = storeId
        this.orderNo = orderNo

        findViewById<TopView>(R.id.top_view_face_verify).setLeftImageClickListener { finish() }
        findViewById<TextView>(R.id.tv_verified_guide_commit).setOnClickListener {
            // The wait dialog stays up until onResult or one of the presenter outcome callbacks
            // dismisses it.
            showWaitDialog(true)
            faceHelper?.start()
        }
        faceHelper = FaceDetectHelper(activity = this,
                type = businessCode,
                callback = this)
        faceHelper?.onStart()
    }

    override fun onDestroy() {
        // Detection is cancelled and the reference dropped before the activity is torn down.
        faceHelper?.cancel()
        faceHelper = null
        super.onDestroy()
    }

    override fun onSuccess() {
        if (isAlive()) {
            // Code 2 submits a pickup and code 3 a return. The else branch only dismisses the
            // dialog, because initView closes the screen for any other code.
            if (businessCode == 2) {
                presenter?.submitRentCheck(storeId = storeId, orderNo = orderNo)
            } else if (businessCode == 3) {
                presenter?.returnCar(storeId = storeId, orderNo = orderNo)
            } else {
                dismissWaitDialog()
            }
        }
    }

    override fun onResult(tipMsg: String, hasErrorCount: Boolean) {
        if (isAlive()) {
            dismissWaitDialog()
            // With hasErrorCount set, an empty tipMsg shows the inline error text, while a
            // non-empty one is toasted with the inline text hidden. Without it, the inline text is
            // simply hidden.
            if (hasErrorCount) {
                if (TextUtils.isEmpty(tipMsg)) {
                    findViewById<TextView>(R.id.error_tip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_tip).setText(R.string.order_check_face_verify_tip_error)
                } else {
                    findViewById<TextView>(R.id.error_tip).visibility = View.GONE
                    Toaster.showLong(tipMsg)
                }
            } else {
                findViewById<TextView>(R.id.error_tip).visibility = View.GONE
            }
        }
    }

    override fun onRentCheckSuccess() {
        if (isAlive()) {
            dismissWaitDialog()
            EventBus.getDefault().post(RentSuccessEvent())
            ARouter.getInstance().build("/order/check/rent/success").navigation()
            finish()
        }
    }

    override fun onRentCheckFailure(errorCode: Int?, errorMsg: String?, isNetError: Boolean) {
        if (isAlive()) {
            dismissWaitDialog()
            if (isNetError) {
                Toaster.showShortRes(R.string.text_no_network)
            } else if (errorCode != null && (errorCode == 2239 || errorCode == 2202)) {
                if (errorMsg != null) {
                    Toaster.showShort(errorMsg)
                } else {
                    Toaster.showShortRes(R.string.order_check_rent_commit_failure)
                }
            } else {
                Toaster.showShortRes(R.string.order_check_rent_commit_failure)
            }
        }
    }

    override fun onReturnCheckSuccess() {
        if (isAlive()) {
            dismissWaitDialog()
            EventBus.getDefault().post(ReturnSuccessEvent())
            // A return opens the order detail for this orderNo, clearing activities above an
            // existing one, instead of a success page as a pickup does.
            ARouter.getInstance().build("/order/list/detail").withString("order_no", orderNo)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
            finish()
        }
    }

    override fun onReturnCheckFailure(isNetError: Boolean) {
        if (isAlive()) {
            dismissWaitDialog()
            if (isNetError) {
                Toaster.showShortRes(R.string.text_no_network)
            } else {
                Toaster.showShortRes(R.string.order_check_return_commit_failure)
            }
        }
    }
}
