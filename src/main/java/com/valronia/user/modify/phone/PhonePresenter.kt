/*
 * Sends a phone change for a PhoneModifyView to the server and routes the outcome back to that
 * view. The number is read from the view itself, and every callback checks that the view is still
 * attached before calling into it.
 */
package com.valronia.user.modify.phone

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class PhonePresenter : BasePresenter<PhoneModifyView>() {
    fun modifyPhone() {
        val phone = view.getPhoneNumber()
        // Only the third argument carries the number; the other two are passed as fixed empty
        // strings.
        val call = ApiServiceFactory.create(UserApi::class.java).modifyProfile("", "", phone)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, true) {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (!isViewDetached) {
                    view?.onPhoneModified(data)
                }
            }


            // Every failure path here ends in onModifyFailed, which closes the wait dialog and
            // shows the failure toast.
            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.onModifyFailed()
                }
            }

            override fun onCodeFailure(dataDef: Int) {
                super.onCodeFailure(dataDef)
                if (!isViewDetached) {
                    view?.onModifyFailed()
                    // On a failed result code, the message from the last response is toasted after
                    // the view's own failure toast.
                    Toaster.showShort(lastResponse?.body()?.msg)
                }

            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onModifyFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onModifyFailed()
                }
            }
        })
    }

}
