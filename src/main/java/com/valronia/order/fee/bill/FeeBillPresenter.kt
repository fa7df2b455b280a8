/*
 * Runs the two bill requests for FeeBillActivity and reports back through FeeBillView. Both
 * requests send the same getCarFee call with the order number and type. loadFeeBill hands the
 * result to showFeeBill for display, and settleBill hands it to handlePayStatus to choose the next
 * step. Each callback first runs the base HttpCallback handling. Then, only while the view is
 * attached, it dismisses the wait dialog the activity opened before calling.
 */
package com.valronia.order.fee.bill

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.FeeBill
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R

class FeeBillPresenter: BasePresenter<FeeBillView>() {

    fun loadFeeBill(orderNo: String?, type: Int) {
        val call = ApiServiceFactory
                .create(OrderApi::class.java)
                .getCarFee(orderNo, type)
        // The call is given to cancelWhenDetached before it is enqueued, so it is tracked from the
        // moment it starts.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<FeeBill>(true, true) {
            override fun onSuccess(body: FeeBill?) {
                super.onSuccess(body)
                // A response that arrives after the view has detached changes no UI.
                if (!isViewDetached()) {
                    // The dialog is dismissed before the bill is shown; every failure callback
                    // below dismisses it too, so the spinner never outlives the request.
                    view?.dismissWaitDialog()
                    view?.showFeeBill(body)
                }
            }

            override fun onFailure(error: Throwable) {
                super.onFailure(error)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(value: Int) {
                super.onCodeFailure(value)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }

    /**
     * Fetches the same bill as loadFeeBill, but routes success to handlePayStatus, and on a
     * failure code shows a type-specific toast.
     */
    fun settleBill(orderNo: String?, type: Int) {
        val call = ApiServiceFactory
                .create(OrderApi::class.java)
                .getCarFee(orderNo, type)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<FeeBill>(true, true) {
            override fun onSuccess(body: FeeBill?) {
                super.onSuccess(body)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    view?.handlePayStatus(body)
                }
            }

            override fun onFailure(error: Throwable) {
                super.onFailure(error)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(value: Int) {
                super.onCodeFailure(value)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    // The message matches the unpaid toasts in handlePayStatus for each type;
                    // other types get only the dismissal.
                    when (type) {
                        FeeBill.KEY_EXTRACT_CAR_FEE_BILL -> Toaster.showShortRes(R.string.order_toast_deposit_no_pay)
                        FeeBill.KEY_REPAY_CAR_FEE_BILL -> Toaster.showShortRes(R.string.order_toast_order_no_pay_all)
                    }
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }
}
