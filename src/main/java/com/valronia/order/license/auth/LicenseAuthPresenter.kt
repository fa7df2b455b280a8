/*
 * Sends a driver-license authentication request and a license-photo recognition request through
 * OrderApi, and reports each outcome to a LicenseView. Both public methods follow the same order.
 * They build an HttpCallback, create the call and register it with cancelWhenDetached, then show a
 * wait dialog and enqueue. Every callback returns early once the view is detached; otherwise it
 * dismisses the dialog and reports the result. Submission errors get their text from two
 * SparseArray tables, with a default string as the fallback. Recognition results and errors carry
 * the pictureId back so the view can tell which image they belong to.
 */
package com.valronia.order.license.auth

import android.text.TextUtils
import android.util.SparseArray
import com.valronia.base.page.BasePresenter
import com.valronia.core.AppContext
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.OcrInfoLicense
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R

class LicenseAuthPresenter : BasePresenter<LicenseView>() {
    // 错误码对应的提示文案，命中时同时告知界面该错误码有对应提示
    private val errorMessages: SparseArray<String> = SparseArray<String>().apply {
        // Only codes present in this table make hasMappedError true, which is the third argument
        // onSubmitResult receives on a code failure.
        put(2106, AppContext.getString(R.string.order_driver_license_error_default))
        put(2109, AppContext.getString(R.string.order_driver_license_error_auth_first))
        put(2119, AppContext.getString(R.string.order_driver_license_error_info_error))
    }

    // 仅提供提示文案的错误码
    private val extraErrorMessages: SparseArray<String> = SparseArray<String>().apply {
        // resolveErrorMessage checks this table only after errorMessages misses, so code 2120 gets
        // this text while hasMappedError(2120) stays false.
        put(2120, AppContext.getString(R.string.order_driver_license_invalid))
    }

    fun submitDriverLicense(
        realName: String?, idNum: String?, licenseType: String?,
        obtainLicenseDate: String?, validityDate: String?
    ) {
        val callback = object : HttpCallback<Any?>(true, true) {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                // Responses arrive asynchronously and the view may be gone by then, so every
                // callback checks isViewDetached before calling getView.
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().showSubmitSuccessDialog()
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                // The code -1 matches no table entry, so the view gets the default error text,
                // with false as the first argument and no mapped error.
                getView().onSubmitResult(false, resolveErrorMessage(-1), false)
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                // Only this path passes true and the server's code, e.g. 2109 yields the
                // auth-first text and true, while 2120 yields the invalid-license text and false.
                getView().onSubmitResult(true, resolveErrorMessage(code), hasMappedError(code))
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().onSubmitResult(false, resolveErrorMessage(-1), false)
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().onSubmitResult(false, resolveErrorMessage(-1), false)
            }
        }

        val call = ApiServiceFactory.create(OrderApi::class.java)
            .authenticateLicense(realName, idNum, licenseType, obtainLicenseDate, validityDate)
        // Registering the call before enqueue lets it be cancelled if the view detaches while the
        // request is in flight.
        cancelWhenDetached(call)
        // The wait dialog is shown before enqueue, so the dismissWaitDialog in each callback closes a
        // dialog that is already up.
        getView().showWaitDialog(false)
        call.enqueue(callback)
    }

    /**
     * SparseArray.get returns null for a missing key and TextUtils.isEmpty treats null as empty,
     * so lookup falls through errorMessages, then extraErrorMessages, then the default string, and
     * never yields an empty result.
     */
    private fun resolveErrorMessage(code: Int): String {
        var errorMsg = errorMessages[code]
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = extraErrorMessages[code]
        }
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = AppContext.getString(R.string.order_driver_license_error_default)
        }
        return errorMsg
    }

    private fun hasMappedError(code: Int): Boolean {
        return !TextUtils.isEmpty(errorMessages[code])
    }

    /**
     * 识别驾驶证照片
     *
     * @param fileUrl   驾驶证照片地址
     * @param pictureId 待识别图片的标识，识别结果按此标识回传给界面
     */
    fun recognizeLicense(fileUrl: String, pictureId: Int, type: Int) {
        val callback = object : HttpCallback<OcrInfoLicense?>(true, true) {
            override fun onSuccess(data: OcrInfoLicense?) {
                super.onSuccess(data)
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                // A successful response with no body is reported like a failure, with a null
                // message, so the view always hears back for this pictureId.
                if (data != null) {
                    getView().onOcrResult(data, pictureId)
                } else {
                    getView().onRequestError(pictureId, null)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().onRequestError(pictureId, null)
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                // Only the code-failure path forwards lastMessage; every other error path passes
                // null.
                getView().onRequestError(pictureId, lastMessage)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().onRequestError(pictureId, null)
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                getView().dismissWaitDialog()
                getView().onRequestError(pictureId, null)
            }
        }

        val call = ApiServiceFactory.create(OrderApi::class.java)
            .getOcrLicenseInfo(fileUrl, pictureId, type)
        cancelWhenDetached(call)
        getView().showWaitDialog(false)
        call.enqueue(callback)
    }

}
