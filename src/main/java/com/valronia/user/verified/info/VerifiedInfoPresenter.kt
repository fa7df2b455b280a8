/*
 * Fetches license info for a type and reports back to VerifiedInfoView with either the data or a
 * single failure path. The wait dialog opens before the request is queued, and every callback
 * dismisses it unless the view has detached. After detachment, no callback touches the view.
 * cancelWhenDetached ties the call's life to the view.
 */
package com.valronia.user.verified.info

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.AuthInfoLicense
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class VerifiedInfoPresenter : BasePresenter<VerifiedInfoView>() {

    fun requestAuthInfo(type: Int) {
        val call = ApiServiceFactory.create(UserApi::class.java).getLicenseInfo(type)
        cancelWhenDetached(call)
        getView().showWaitDialog(false)
        call.enqueue(object : HttpCallback<AuthInfoLicense>(true, true) {
            override fun onSuccess(data: AuthInfoLicense?) {
                // Each override calls its superclass handler before the detach check, so the base
                // callback's handling runs even when the page is gone.
                super.onSuccess(data)
                if (isViewDetached()) return
                getView().dismissWaitDialog()
                // A success with a null body counts as a failed load, the same as the error
                // callbacks below.
                data?.let {
                    getView().showAuthInfo(it)
                } ?: getView().showLoadFailed()
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached()) return
                getView().dismissWaitDialog()
                getView().showLoadFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached()) return
                getView().dismissWaitDialog()
                getView().showLoadFailed()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached()) return
                getView().dismissWaitDialog()
                getView().showLoadFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached()) return
                getView().dismissWaitDialog()
                getView().showLoadFailed()
            }
        })
    }
}
