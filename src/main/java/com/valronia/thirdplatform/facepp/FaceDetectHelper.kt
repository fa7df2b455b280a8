/*
 * Runs a face liveness check and reports a single outcome to a FaceDetectCallback. start() first
 * asks for camera and storage permissions, then fetches a biz token and sign from the server, runs
 * the SDK pre-detect with that token and, if it returns 1000, starts detection with this helper as
 * the DetectCallback. onDetectFinish uploads the captured result with the stored sign, and the
 * server's answer decides success. Each step that aborts reports through notifyResult, posted on
 * the main looper. cancel() aborts the two network calls and drops results not yet delivered.
 */
package com.valronia.thirdplatform.facepp

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.device.CallUtils
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.log.Logger
import com.valronia.core.permission.PermissionManager
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.interceptor.SignInterceptor
import com.valronia.customer.api.response.BaseResponse
import com.valronia.thirdplatform.FaceResultApi
import com.valronia.thirdplatform.OssApi
import com.valronia.thirdplatform.R
import com.megvii.meglive_sdk.listener.DetectCallback
import com.megvii.meglive_sdk.listener.PreCallback
import com.megvii.meglive_sdk.manager.MegLiveManager
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import java.io.File
import java.net.URLEncoder
import java.util.TreeMap

/**
 * 人脸识别相关
 */
class FaceDetectHelper(private var activity: BaseActivity,
                       private val name: String = "",
                       private val id: String = "",
                       private val type: Int,
                       private val callback: FaceDetectCallback) : DetectCallback {

    companion object {
        const val TAG = "FaceDetectHelper"
    }

    /**
     * Both calls are kept only so that cancel() can abort them while they are in flight.
     */
    private var realDetectCall: Call<BaseResponse<Boolean>>? = null
    private var bizTokenCall: Call<BaseResponse<FaceBizToken>>? = null
    /**
     * Set from the token response before pre-detect starts, and read by uploadDetectResult. While
     * it is still null, an upload attempt is reported as a failure.
     */
    private var bizSign: String? = null

    /**
     * Bound to the main looper, so callback methods run on the main thread whichever thread the
     * network or SDK callback came from.
     */
    private var handler = Handler(Looper.getMainLooper())

    fun onStart() {

    }


    /**
     * removeCallbacksAndMessages(null) also drops notify posts that are queued but not yet run, so
     * the caller gets no result for them after cancelling.
     */
    fun cancel() {
        realDetectCall?.cancel()
        bizTokenCall?.cancel()
        handler.removeCallbacksAndMessages(null)
    }

    fun start() {
        requestPermissions()
    }

    /**
     * 权限
     */
    private fun requestPermissions() {
        val permissionList = ArrayList<String>()
        permissionList.add(Manifest.permission.CAMERA)
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // If the activity is finishing or destroyed, every branch reports onResult("", true) and
        // goes no further.
        PermissionManager.requestPermissions(activity, permissionList) { deniedPermissions, hasPermission ->
            if (activity.isFinishing || activity.isDestroyed) {
                notifyResult(null, true)
            } else {
                if (hasPermission) {
                    fetchBizToken()
                } else {
                    // Asks again only for the permissions that were denied. The token is fetched
                    // only when this second request succeeds.
                    PermissionManager.requestPermissionsAgain(activity, deniedPermissions) { _, result ->
                        if (activity.isFinishing || activity.isDestroyed) {
                            notifyResult(null, true)
                        } else {
                            if (result) {
                                fetchBizToken()
                            } else {
                                // The dialog is shown and the failure is posted at once. The
                                // caller does not wait for the user's choice.
                                showPermissionDialog()
                                notifyResult(null, true)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 权限提示框
     */
    private fun showPermissionDialog() {
        // The cancel button only dismisses. The settings button opens the app settings and then
        // dismisses. Back can close the dialog, but a touch outside cannot.
        val dialog = ConfirmDialog(activity)
        dialog.setMessage(AppContext.getString(R.string.thirdplatform_toast_photograph_permission))
        dialog.setLeftText(activity.resources.getString(R.string.text_cancel))
        dialog.setRightText(activity.resources.getString(R.string.text_go_set))
        dialog.setTouchOutsideCancelable(false)
        dialog.setCancelable(true)
        dialog.setListener(object : ConfirmDialog.ButtonListener {
            override fun onLeftClick(dialog: ConfirmDialog?, view: View?) {
                dialog?.dismiss()
            }

            override fun onRightClick(dialog: ConfirmDialog?, view: View?) {
                CallUtils.openAppSettings(activity)
                dialog?.dismiss()
            }
        })
        DialogUtils.show(activity, dialog)
    }

    /**
     * 获取biz token
     */
    private fun fetchBizToken() {
        bizTokenCall = ApiServiceFactory.create(OssApi::class.java)
                .getFaceBizToken(name, id, type)
        bizTokenCall?.enqueue(object : BaseApiCallback<FaceBizToken>(true, true) {
            override fun onData(token: FaceBizToken?) {
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }

                // A successful response with a null body is still a failure, and the message comes
                // from BaseApiCallback's lastMessage.
                if (token != null) {
                    // This must be stored before pre-detect, because onDetectFinish can only
                    // upload once bizSign is set.
                    bizSign = token.sign
                    startPreDetect(token.bizToken, activity, object : PreCallback {
                        override fun onPreFinish(livenessConfidence: String?, code: Int, desc: String?) {
                            if (activity.isFinishing || activity.isDestroyed) {
                                return
                            }

                            Logger.debugWithTag(TAG, "onPreFinish fail($code ---> $desc)")

                            // 1000 means the pre-detect succeeded, and only then does real
                            // detection start. Any other code ends the flow with an empty failure
                            // message.
                            if (code == 1000) {
                                setDetectCallback(this@FaceDetectHelper)
                            } else {
                                notifyResult(null, true)
                            }
                        }

                        override fun onPreStart() {

                        }
                    })
                } else {
                    notifyResult(lastMessage, true)
                }
            }

            // Handles the error path of the token request. Like the null-body case, it reports
            // lastMessage as a failure.
            override fun onResult(code: Int?, e: Throwable?, isNetworkError: Boolean) {
                if (activity.isFinishing || activity.isDestroyed) {
                    return
                }

                Logger.debugWithTag(TAG, "remoteFetchBizToken fail(${lastResponse?.message()})")
                notifyResult(lastMessage, true)
            }
        })
    }

    /**
     * 人脸结果回调
     *
     * @param token    业务标识
     *
     * @param code     状态码 1000:成功，其他失败
     *
     * @param desc     状态描述
     *
     * @param bestImgs 人脸识别扫描结果，失败为null
     */
    override fun onDetectFinish(token: String, code: Int, desc: String?, bestImgs: String?) {
        // Cancelling or going to the background is reported with fail=false, so callers can tell
        // it apart from a real failure. For example, desc "USER_CANCEL" gives onResult("", false),
        // while any other non-success desc gives onResult("", true).
        if (activity.isAlive()) {
            Logger.debugWithTag(TAG, "onDetectFinish($code-->$desc)")
            if (code == 1000 && bestImgs != null) {
                // toByteArray() with no charset argument encodes the string as UTF-8.
                uploadDetectResult(token, bestImgs.toByteArray())
            } else {
                when (desc) {
                    "USER_CANCEL" -> {
                        // 用户取消
                        notifyResult(null, false)
                    }
                    "GO_TO_BACKGROUND" -> {
                        // App切到后台 强制返回
                        notifyResult(null, false)
                    }
                    else -> {
                        notifyResult(null, true)
                    }
                }
            }
        }
    }

    private fun uploadDetectResult(bizToken: String, result: ByteArray) {
        val biz = bizSign
        if (biz == null) {
            notifyResult(null, true)
        } else {
            // The File is used only for its name, "test", which becomes the filename of the
            // multipart part. Nothing is read from disk.
            val file = File("test")
            val fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), result)
            val bizSign = RequestBody.create(MediaType.parse("multipart/form-data"), biz)
            val bizTokenBody = RequestBody.create(MediaType.parse("multipart/form-data"), bizToken)
            val body = MultipartBody.Part.createFormData("file", file.getName(), fileBody)
            // TreeMap keeps the keys sorted (bizSign, then bizToken) for signing. These values are
            // URL-encoded, while the form parts carry the raw strings.
            val paramsMap = TreeMap<String, String>()
            paramsMap["bizSign"] = URLEncoder.encode(biz, "UTF-8")
            paramsMap["bizToken"] = URLEncoder.encode(bizToken, "UTF-8")
            val sign = RequestBody.create(MediaType.parse("multipart/form-data"), SignInterceptor.sign(paramsMap))


            // Sends four parts to the upload service: the file bytes, the raw sign, the raw token
            // and the computed signature.
            realDetectCall = ApiServiceFactory.createUpload(FaceResultApi::class.java)
                    .uploadFaceResult(body, bizSign, bizTokenBody, sign)
            realDetectCall?.enqueue(object : BaseApiCallback<Boolean>(true, true) {
                override fun onData(data: Boolean?) {
                    if (activity.isAlive()) {
                        // Only an explicit true counts as success. Both false and null report
                        // lastMessage as a failure.
                        if (data == true) {
                            notifySuccess()
                        } else {
                            notifyResult(lastMessage, true)
                        }
                    }

                }

                override fun onResult(code: Int?, e: Throwable?, isNetworkError: Boolean) {
                    if (activity.isAlive()) {
                        Logger.debugWithTag(TAG, "remoteRealDetect fail(${lastResponse?.message()})")
                        notifyResult(lastMessage, true)
                    }
                }
            })
        }
    }

    /**
     * A null message becomes "". The post means the callback never runs inside the network or SDK
     * callback itself.
     */
    private fun notifyResult(message: String?, fail: Boolean) {
        handler.post {
            callback.onResult(message ?: "", fail)
        }
    }

    private fun notifySuccess() {
        handler.post {
            callback.onSuccess()
        }
    }

    /**
     * onSuccess fires only after the server has accepted the upload. Every other outcome arrives
     * through onResult, with its fail flag.
     */
    interface FaceDetectCallback {

        fun onSuccess()

        fun onResult(msg: String, fail: Boolean)
    }

    /**
     * @param calback     监听回调
     */
    fun setDetectCallback(calback: DetectCallback) {
        // Called only from onPreFinish after a 1000 code. The listener passed in receives
        // onDetectFinish.
        MegLiveManager.getInstance().setVerticalDetectionType(0)
        MegLiveManager.getInstance().startDetect(calback)
    }

    /**
     * Hands the server-issued biz token to the SDK. The outcome arrives asynchronously in
     * preCallback.onPreFinish.
     */
    fun startPreDetect(bizToken: String, context: Context, preCallback: PreCallback) {
        MegLiveManager.getInstance().preDetect(context, bizToken, "en", "https://api.megvii.com", preCallback)
    }

}
