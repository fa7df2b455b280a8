/*
 * Loads cancellation reasons and submits a customer's cancellation for OrderCancelView. Each
 * method builds its OrderApi call, registers it with cancelWhenDetached, and enqueues an
 * HttpCallback. The overrides run the default handling first and touch the view only while it is
 * still attached. Every outcome dismisses the wait dialog that the activity opened; only onSuccess
 * moves the flow on, through showReasons or onCancelSuccess.
 */
package com.valronia.order.cancel

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.CancelReason
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R.string as ResString

class OrderCancelPresenter : BasePresenter<OrderCancelView>() {

    /**
     * Any outcome other than success only closes the wait dialog, so the list stays empty and no
     * empty view is shown.
     */
    fun loadCancelReasons(orderNo: String?) {
        val call = ApiServiceFactory.create(OrderApi::class.java).getCancelReasons(orderNo)
            cancelWhenDetached(call)
            call.enqueue(object : HttpCallback<CancelReason>(true, true) {
                override fun onSuccess(result: CancelReason?) {
                    super.onSuccess(result)
                    if (!isViewDetached()) {
                        view?.dismissWaitDialog()
                        view?.showReasons(result)
                    }
                }

                override fun onFailure(t: Throwable) {
                    super.onFailure(t)
                    if (!isViewDetached()) {
                        view?.dismissWaitDialog()
                    }
                }

                override fun onCodeFailure(code: Int) {
                    super.onCodeFailure(code)
                    Logger.debugWithTag("OrderCancelPresenter", "失败code---$code")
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
     * reasonValue is the chosen option's value and reason is optional free text; both go through
     * unchanged to cancelOrderByCustomer.
     */
    fun submitCancel(orderNo: String?, reasonValue: Int, reason: String?) {
        val call = ApiServiceFactory.create(OrderApi::class.java).cancelOrderByCustomer(orderNo, reasonValue, reason)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<String>(true, true) {
            // Any success counts as cancelled, even a null body; the string result is not read.
            override fun onSuccess(result: String?) {
                super.onSuccess(result)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    view?.onCancelSuccess()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                }
            }

            // Unlike loadCancelReasons, a failure code here also shows the cancel-failed toast,
            // and the activity stays open so the user can try again.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("OrderCancelPresenter", "失败code---$code")
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    Toaster.showShortRes(ResString.order_cancel_fail)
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
