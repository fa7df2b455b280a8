/*
 * Fetches the deposit and refund entries for one order and passes them to DepositView. The request
 * is registered for cancellation on detach and then enqueued. Each callback runs its base handling
 * first, then dismisses the wait dialog, but only while the view is attached. Only a successful
 * response reaches showDepositList, with a list that may be null. Every failure just closes the
 * dialog, and a code failure is also logged.
 */
package com.valronia.order.deposit

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.Deposit
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.order.OrderApi
import retrofit2.Call

class DepositPresenter : BasePresenter<DepositView>() {
    /**
     * 根据订单号，查询压金及退款明细。
     * @param orderNo 订单号
     */
    fun fetchDeposits(orderNo:String?) {
        // A null order number passes through unchanged; DepositActivity only calls this with a
        // non-empty one.
        val call: Call<BaseResponse<ArrayList<Deposit>>> = ApiServiceFactory.create<OrderApi>(OrderApi::class.java).getDeposits(orderNo)
        // Registering before enqueue ensures that a detach while loading cancels the call.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<Deposit>>(true,true) {
                    override fun onSuccess(data: ArrayList<Deposit>?) {
                        super.onSuccess(data)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                            // A null or empty list is handled in the view, which then shows its
                            // no-data state.
                            view?.showDepositList(data)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        super.onFailure(throwable)
                        if (!isViewDetached) {
                            view?.dismissWaitDialog()
                        }
                    }

                    override fun onCodeFailure(code: Int) {
                        super.onCodeFailure(code)
                        Logger.debugWithTag(TAG_DEPOSIT, "失败code---" + code)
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

    companion object {
        /**
         * Tag for the code-failure debug log.
         */
        private const val TAG_DEPOSIT = "DepositPresenter"
    }
}
