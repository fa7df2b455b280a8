/*
 * Sends the edited emergency contact to the profile endpoint and routes the outcome back to
 * ContactModifyView. modifyContact reads the trimmed input from the view and enqueues the request.
 * It maps success to onModifySuccess and each of the four failure callbacks to onModifyFailed.
 */
package com.valronia.user.modify.contact

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class ContactPresenter: BasePresenter<ContactModifyView>() {

    fun modifyContact() {
        val contact = view.getContactInput()
        // The contact goes in the second argument, with empty strings in the other two positions.
        val call = ApiServiceFactory.create(UserApi::class.java)
            .modifyProfile("", contact, "")

        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<Any>(true, true){
            override fun onSuccess(body: Any?) {
                super.onSuccess(body)
                // Each callback returns early once the view is detached, so a page that has gone
                // is not called back.
                if (isViewDetached()) return
                view?.onModifySuccess(body)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached()) return
                view?.onModifyFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached()) return
                view?.onModifyFailed()
                // The server message appears as a second toast after onModifyFailed's own failure
                // toast.
                Toaster.showShort(lastResponse?.body()?.msg)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached()) return
                view?.onModifyFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached()) return
                view?.onModifyFailed()
            }
        })
    }
}
