/*
 * Requests a relet order's details and cancels a relet order through OrderApi, and passes the
 * results to the attached ReletDetailView. Each method builds a new call from ApiServiceFactory
 * and registers it with cancelWhenDetached before enqueueing it. An HttpCallback handles the
 * result, with token-invalid handling and error toasts switched on. Every override first runs the
 * base handling, then touches the view only if it is still attached. The wait dialog is dismissed
 * here on every outcome, but it is never shown here.
 */
package com.valronia.order.relet.detail

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.ReletDetails
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R

class ReletDetailPresenter : BasePresenter<ReletDetailView>() {

    /**
     * Each outcome ends with dismissWaitDialog, so the loading state is cleared on success, failure,
     * network error, error code or empty body.
     */
    fun loadReletDetails(orderId: String) {
        val call = ApiServiceFactory.create(OrderApi::class.java).getContinueOrderDetail(orderId)
        // The call is registered before enqueue, so it is known to cancelWhenDetached before any
        // callback can run.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ReletDetails>(handleTokenInvalid = true, showErrorToast = true) {
            override fun onSuccess(t: ReletDetails?) {
                // super runs before the detach check, so the base handling and its error toasts
                // still happen after the view is gone.
                super.onSuccess(t)
                // A response that arrives after detachment does not touch the view. The view?.
                // calls also tolerate a null view.
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                // t can be null here, for example with an empty payload. It is passed on
                // unchecked, so showReletDetails must accept null.
                view?.showReletDetails(t)
            }

            override fun onFailure(throwable: Throwable) {
                super.onFailure(throwable)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }
        })
    }

    /**
     * Cancels the relet order. On success it dismisses the dialog, navigates to the order list and
     * shows a success toast.
     */
    fun cancelOrder(orderId: String) {
        val call = ApiServiceFactory.create(OrderApi::class.java).cancelContinueOrder(orderId)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<String>(handleTokenInvalid = true, showErrorToast = true) {

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.navigateToOrderList()
                // Toaster does not depend on the view, but because it comes after the detach
                // check, the toast only appears while the view is attached.
                Toaster.showShortRes(R.string.order_cancel_order_success)
            }

            // Only an error code shows the cancel-failed toast. Other failures rely on the base
            // callback's handling, since showErrorToast is true.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                Toaster.showShortRes(R.string.order_cancel_fail)
            }

            override fun onFailure(throwable: Throwable) {
                super.onFailure(throwable)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }
        })
    }

}
