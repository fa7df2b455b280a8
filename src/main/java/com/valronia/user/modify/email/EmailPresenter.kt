/*
 * Sends the edited email address to the profile endpoint and reports the result to
 * EmailModifyView. modifyEmail reads the trimmed input and enqueues the call. It maps success to
 * onModifySuccess and each of the four failure callbacks to onModifyFailed, after first checking
 * that the view is still attached.
 */
package com.valronia.user.modify.email

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

/**
 * Email的Presenter
 */
class EmailPresenter: BasePresenter<EmailModifyView>()  {

    fun modifyEmail() {
        val email = view.getEmailInput()
        // The email goes in the first argument with empty strings in the other two, while
        // ContactPresenter uses the second position.
        val call = ApiServiceFactory.create(UserApi::class.java)
            .modifyProfile(email, "", "")

        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<Any>(true, true){
            override fun onSuccess(body: Any?) {
                super.onSuccess(body)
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
