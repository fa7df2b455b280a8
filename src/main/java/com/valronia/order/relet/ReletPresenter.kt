/*
 * Runs the two network steps of a relet: a fee preview, then the actual submission. Each method
 * creates an OrderApi service, passes the call to cancelWhenDetached before enqueueing it, and
 * handles each outcome in an HttpCallback override. Every override calls super first, then touches
 * the view only while attached. Every outcome closes the wait dialog. Only the two success paths
 * hand data on, to showPreOrderInfo or navigateToDetail.
 */
package com.valronia.order.relet

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.PreOrderInfo
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R

class ReletPresenter : BasePresenter<ReletView>() {

    companion object

    /**
     * endTime may be null and is passed to preContinueOrder unchanged. The other two arguments are
     * strings as the caller supplies them.
     */
    fun requestPreOrderInfo(
        orderId: String,
        continueDays: String,
        endTime: String?
    ) {
        val apiService = ApiServiceFactory.create(OrderApi::class.java)
        val call = apiService.preContinueOrder(orderId, continueDays, endTime)
        // The call is handed over before enqueue, so it is already registered by the time any
        // callback can fire.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<PreOrderInfo>(true, true) {
            override fun onSuccess(response: PreOrderInfo?) {
                // Calling super first lets the base callback do its own handling before this view
                // logic runs.
                super.onSuccess(response)
                // Replies can arrive after the view has gone, so every callback checks isViewDetached,
                // then skips a null view.
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                        // response is nullable and is passed on unchecked, so showPreOrderInfo
                        // must accept null.
                        showPreOrderInfo(response)
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                        // Only error codes call clearFees; onFailure just hides loading.
                        clearFees()
                    }
                    // Read after super.onCodeFailure has run. The toast sits outside view?.apply, so it
                    // still shows when view is null, but not once detached.
                    if (!lastMessage.isNullOrEmpty()) {
                        Toaster.showShort(lastMessage)
                    }
                }
            }

            // An empty body only closes the dialog: no fees are cleared and no toast is shown.
            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }
        })
    }

    /**
     * Submits the relet with the order and relet numbers, passed straight to makeContinueOrder.
     * Unlike the preview, an error code here leaves the fees untouched.
     */
    fun submitRelet(
        orderNo: String,
        reletNo: String
    ) {
        val apiService = ApiServiceFactory.create(OrderApi::class.java)
        val call = apiService.makeContinueOrder(orderNo, reletNo)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<String>(true, true) {
            override fun onSuccess(response: String?) {
                super.onSuccess(response)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                        // The response string, possibly null, is passed as is to navigateToDetail.
                        navigateToDetail(response)
                    }
                    // Sits outside view?.apply, so the success toast still shows when view is
                    // null, as long as the presenter is attached.
                    Toaster.showShortRes(R.string.order_toast_relet_success)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }

            // The same toast rule as the preview applies, but clearFees is not called.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                    if (!lastMessage.isNullOrEmpty()) {
                        Toaster.showShort(lastMessage)
                    }
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }

            // A network error gets no toast in this override. The user only sees the dialog close.
            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                    }
                }
            }
        })
    }
}
