/*
 * Presenter for an order details screen that sends order requests and passes each outcome to the
 * attached view. Every method follows the same steps: it builds a call on OrderApi through
 * ApiServiceFactory, registers it with cancelWhenDetached, and enqueues an HttpCallback. Each
 * override calls super first, then touches the view only while isViewDetached is false. In the
 * first five methods every outcome dismisses the wait dialog, and success hands the returned bean
 * to a view method. checkCompletedLook never touches the wait dialog.
 */
package com.valronia.order.details

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.CheckCancelOrder
import com.valronia.customer.api.bean.FeeDetail
import com.valronia.customer.api.bean.OrderDetails
import com.valronia.customer.api.bean.ReletBillNo
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi
import com.valronia.order.R

/**
 * Declares no fields of its own. Each callback reads the view and the attachment state through
 * BasePresenter, so one presenter can have several of these requests in flight at once.
 */
class OrderDetailsPresenter : BasePresenter<OrderDetailsView>() {

    /**
     * The only method that drives the empty view. Success hides it, failure and an empty body show
     * request-failed, a network error shows the network state, and a code failure only hides it.
     */
    fun loadOrderDetails(orderNo: String) {
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .getOrderDetail(orderNo)
        // The call is registered before enqueue so the base presenter can cancel it when the view
        // detaches. The isViewDetached checks in the callback still guard any result delivered
        // anyway.
        cancelWhenDetached(call)


        call.enqueue(object : HttpCallback<OrderDetails>(true, true) {
            // super runs before any view update in every override here, so the base callback's own
            // handling happens first.
            override fun onSuccess(details: OrderDetails?) {
                super.onSuccess(details)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // The timestamp comes from the raw response body held in lastResponse, not
                    // from the parsed details. It is null when either lastResponse or its body is
                    // null, and the view receives it as nullable.
                    val serverTime = lastResponse?.body()?.timeStamp
                    view?.showDetails(details, serverTime)
                    view?.emptyView?.hide()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.emptyView?.showRequestFailed()
                }
            }

            // A server error code leaves no error state on screen, because the empty view is
            // hidden just as on success. The code is only written to the debug log.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("OrderDetailsPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.emptyView?.hide()

                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.emptyView?.showRequestFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.emptyView?.showNetworkError()
                }
            }
        })
    }


    //查询是否可以取消
    fun checkCancelOrder(orderNo: String?) {
        // Only a successful response can open the cancel page. Every failure path only dismisses
        // the wait dialog, leaving any message to the base callback.
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .checkCancelAllowed(orderNo)
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<CheckCancelOrder>(true, true) {
            override fun onSuccess(order: CheckCancelOrder?) {
                super.onSuccess(order)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // A null bean or a null isAllowed counts as not allowed, so the no-cancel
                    // toast is shown instead of the cancel page.
                    if (order?.isAllowed ?: false) {
                        view?.navigateToCancel()
                    } else {
                        Toaster.showShortRes(R.string.order_toast_no_cancel_contract_server)
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("OrderDetailsPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }


    //续租账单
    fun queryReletBill(orderNo: String) {
        // A successful response is forwarded to navigateToRelet even when the bill is null, so the
        // view must accept a null bill.
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .checkContinueOrder(orderNo)
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<ReletBillNo>(true, true) {
            override fun onSuccess(bill: ReletBillNo?) {
                super.onSuccess(bill)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.navigateToRelet(bill)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // Code 80410 always opens the cancel dialog, falling back to an empty string
                    // when lastMessage is null. Any other code shows the server message as a toast
                    // only if one exists. For example, 80410 with a null message opens an empty
                    // dialog, and code 500 with an empty message shows nothing.
                    when (code) {
                        80410 -> view?.showCancelDialog(lastMessage ?: "")
                        else -> if (!lastMessage.isNullOrEmpty()) {
                            Toaster.showShort(lastMessage)
                        }
                    }


                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }


    /**
     * The same action value is sent to the server and handed back to onCarCheckChosen with the
     * result. This lets the view tell which action a possibly null Boolean belongs to.
     */
    fun updateOrderAction(action: Int, orderNo: String) {
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .getCarRentState(action, orderNo)
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<Boolean>(true, true) {
            override fun onSuccess(result: Boolean?) {
                super.onSuccess(result)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.onCarCheckChosen(result, action)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("OrderDetailsPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // Both the code and the action decide what is shown. Code 11003 with action 2
                    // toasts lastMessage if it is non-empty. Code 11003 with any other action
                    // shows nothing. Any other code shows the contact-clerk toast whatever the
                    // action. For example, (11003, 1) is silent, and (500, 2) shows the
                    // contact-clerk toast.
                    when (code) {
                        11003 -> if (action == 2) {
                            if (!lastMessage.isNullOrEmpty()) {
                                Toaster.showShort(lastMessage)
                            }
                        }
                        else -> Toaster.showShortRes(R.string.order_toast_contact_clerk)
                    }

                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }


    //  完成订单
    fun confirmOrder(orderNo: String) {
        // The server's Boolean is forwarded unchanged to onPayBillChosen, so the view decides how
        // to treat a null result.
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .isSettleBillSent(orderNo)
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<Boolean>(true, true) {
            override fun onSuccess(result: Boolean?) {
                super.onSuccess(result)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.onPayBillChosen(result)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("OrderDetailsPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // Every error code gets the same contact-clerk toast here. The server's
                    // lastMessage is never shown, unlike queryReletBill.
                    Toaster.showShortRes(R.string.order_toast_contact_clerk)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }


    /**
     * Unlike the other requests, no outcome dismisses the wait dialog or changes the empty view.
     * The call can only cause showCompletedLook to run.
     */
    fun checkCompletedLook(orderNo: String) {
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .getCancelOrderPriceDetail(orderNo)
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<FeeDetail>(true, true) {
            override fun onSuccess(detail: FeeDetail?) {
                super.onSuccess(detail)
                if (!isViewDetached) {
                    // The fee detail is shown only when the bean is non-null and
                    // existPriceDetail is true. Otherwise nothing is shown, and loading
                    // state is not touched on any path of this call.
                    detail?.run {
                        if (existPriceDetail) {
                            view?.showCompletedLook()
                        }
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                // On a code failure the only trace is the debug log entry, because the view is
                // never touched.
                Logger.debugWithTag("OrderDetailsPresenter", "失败code---$code")
                if (!isViewDetached) {
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                }
            }
        })
    }

    companion object
}
