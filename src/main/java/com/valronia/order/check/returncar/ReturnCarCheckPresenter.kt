/*
 * Fetches the return-car check record for an order from OrderApi and hands it to the attached
 * ReturnCarCheckView. Success passes the body through. A thrown failure, a bad response code, an
 * empty body and a network error each pass null instead, so an attached view gets one render call
 * whichever way the request ends, and that call closes its wait dialog.
 */
package com.valronia.order.check.returncar

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.ReturnCarCheck
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class ReturnCarCheckPresenter : BasePresenter<ReturnCarCheckView>() {

    fun loadReturnCarCheck(orderNo: String) {
        // A new call is built on every load, and it is tied to the view's lifetime before it is
        // enqueued.
        val call = ApiServiceFactory.create(OrderApi::class.java).getReturnCarCheck(orderNo)
        // The response may arrive after the view detaches, so every callback below checks
        // isViewDetached before touching it.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ReturnCarCheck>(true, true) {

            override fun onSuccess(returnCarCheck: ReturnCarCheck?) {
                // Each override runs the base handler first and only then renders, so
                // HttpCallback's own handling always happens even when the view is gone.
                super.onSuccess(returnCarCheck)
                if (!isViewDetached()) {
                    getView()?.renderReturnCarCheck(returnCarCheck)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    getView()?.renderReturnCarCheck(null)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached()) {
                    getView()?.renderReturnCarCheck(null)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    getView()?.renderReturnCarCheck(null)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    getView()?.renderReturnCarCheck(null)
                }
            }
        })
    }
}
