/*
 * Loads one violation's details using the id the view supplies. The call is registered for
 * cancellation on detach, and on success the result goes to showViolationDetails. Every failure
 * path ends the loading state through hideLoading. Only a code failure also shows the message from
 * the server response body as a short toast.
 */
package com.valronia.user.violation.details

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.ViolationDetails
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

/**
 * 违章详情的业务接口
 */
class ViolationDetailsPresenter : BasePresenter<ViolationDetailsView>() {

    // 加载违章详情
    fun loadViolationDetails() {

        // The id is read from the view when the request is built, so the view must be attached
        // when loadViolationDetails is called.
        val call = ApiServiceFactory.create(UserApi::class.java)
                .getViolationDetails(view.getViolationId())
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<ViolationDetails>(true, true) {
            override fun onSuccess(data: ViolationDetails?) {
                super.onSuccess(data)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.showViolationDetails(data)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                // A thrown error only dismisses the loading dialog, with no message to the user.
                view.hideLoading()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                // Unlike the other branches, a null view does not return here, so the toast still
                // shows when the view is gone.
                if (view != null) {
                    view.hideLoading()
                }

                // The error text comes from the body of the last response the callback holds. With
                // no response or no body, errMsg is null.
                val response = lastResponse
                val bean = response?.body()

                val errMsg = bean?.msg
                Toaster.showShort(errMsg)
             }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.hideLoading()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                if (view == null) {
                    return
                }
                view.hideLoading()
            }
        })
    }

}
