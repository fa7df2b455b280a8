/*
 * Submits the feedback text and contact taken from the view and reports the outcome back.
 * commitFeedback pulls both values from the view and builds the call. It registers the call with
 * cancelWhenDetached and then enqueues it. Success goes to onFeedbackSubmitted with the response
 * body. Every callback calls super first and does nothing further once the view is detached.
 */
package com.valronia.user.feedback

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class FeedbackPresenter : BasePresenter<FeedbackView>() {

    /**
     * 提交反馈
     */
    fun commitFeedback() {
        // view!! throws if this runs with no view attached; FeedbackActivity calls it only from
        // its commit tap.
        val comment = view!!.getComment()
        val contact = view!!.getContact()
        val feedCall = ApiServiceFactory.create(UserApi::class.java).submitFeedback(comment, contact)
        cancelWhenDetached(feedCall)
        // Every failure path calls onSubmitFailed so the wait dialog is closed. Only a code failure
        // also shows the server's message.
        feedCall.enqueue(object : HttpCallback<Any>(true, true) {
            override fun onSuccess(data: Any?) {
                // The body is passed through untouched; FeedbackActivity ignores it.
                super.onSuccess(data)
                if (!isViewDetached)
                    view?.onFeedbackSubmitted(data)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached)
                    view?.onSubmitFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.onSubmitFailed()
                    // The message comes from the last response's body. The safe-call chain yields
                    // null when the response or body is missing.
                    Toaster.showShort(lastResponse?.body()?.msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached)
                    view?.onSubmitFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached)
                    view?.onSubmitFailed()
            }
        })
    }
}
