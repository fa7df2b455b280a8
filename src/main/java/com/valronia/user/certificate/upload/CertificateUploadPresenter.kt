/*
 * Sends the violation id and the two certificate image URLs to the server, then reports back to
 * the view. uploadCertificates reads the values from the view when called and builds a Retrofit
 * call through UserApi. It ties the call to the view's lifetime with cancelWhenDetached, then
 * enqueues it. Each callback runs the base HttpCallback handling first. If the view is still
 * attached, success goes to onUploadResult and every failure kind goes to onUploadFailed.
 */
package com.valronia.user.certificate.upload

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.user.UserApi

import retrofit2.Call

class CertificateUploadPresenter : BasePresenter<CertificateUploadView>() {
    fun uploadCertificates() {

        val violationId = view.getViolationId()
        val violationUrl = view.getViolationImageUrl()
        val processUrl = view.getProcessImageUrl()

        val call: Call<BaseResponse<Any>> = ApiServiceFactory.create(UserApi::class.java)
                .uploadViolationImage(violationId, violationUrl, processUrl)

        // Registered before enqueue, so detaching the view cancels the call while it is still
        // pending.
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<Any>(true, true) {

            override fun onSuccess(result: Any?) {
                super.onSuccess(result)
                if (!isViewDetached) {
                    view?.onUploadResult(result)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.onUploadFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.onUploadFailed()
                    // For a code failure, the server's message from the last response body is
                    // shown as well, after the view's own failure toast.
                    val msg = lastResponse?.body()?.msg
                    Toaster.showShort(msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onUploadFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onUploadFailed()
                }
            }

        })

    }
}
