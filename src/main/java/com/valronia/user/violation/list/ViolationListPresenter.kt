/*
 * Requests the violation list for the view's status and pushes the result into the view's adapter
 * and empty state. The call is tied to the view with cancelWhenDetached before it is enqueued, and
 * each callback acts only while the view is still attached. Every outcome dismisses the wait
 * dialog. Only onFailure passes true to refreshEmptyState; success, a failure code, an empty body
 * and a network error pass false.
 */
package com.valronia.user.violation.list

import com.valronia.customer.api.bean.Violations
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.list.ListPresenter
import com.valronia.user.UserApi

/**
 * 违章列表
 */
class ViolationListPresenter : ListPresenter<Violations, ViolationListView>() {

    fun loadViolations() {
        // The status is read from the view when the call is built. The all tab's empty string is
        // sent as it is.
        val call = ApiServiceFactory.create(UserApi::class.java).getViolationList(view.getViolationStatus())
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<ArrayList<Violations>>(true, true) {
            override fun onSuccess(data: ArrayList<Violations>?) {
                super.onSuccess(data)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // data may be null here, and it is handed to setItems unchanged.
                    view?.getAdapter()?.setItems(data)
                    refreshEmptyState(false)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(true)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }
        })
    }
}
