/*
 * Fetches an order's settlement detail from OrderApi and hands the result to the attached
 * FeeSettleView. The call is tied to the view's lifecycle through cancelWhenDetached. Every
 * callback checks isViewDetached before touching the view. Every outcome dismisses the wait
 * dialog, but only onSuccess passes data on; the failure paths show no error state of their own.
 */
package com.valronia.order.fee.settle

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.FeeDetail
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class FeeSettlePresenter : BasePresenter<FeeSettleView>() {

    fun loadFeeDetail(orderNo: String?) {

        val apiService = ApiServiceFactory.create(OrderApi::class.java)
        val call = apiService.getOrderSettleDetail(orderNo)
        // Registered before enqueue so the request can be cancelled once the view detaches.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<FeeDetail>(true, true) {
            override fun onSuccess(data: FeeDetail?) {
                super.onSuccess(data)

                if (!isViewDetached) {

                    view?.dismissWaitDialog()
                    // data may be null; showFeeDetail then shows the empty view.
                    view?.showFeeDetail(data)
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
                // Only the failure code is logged; the view just loses its wait dialog.
                Logger.debugWithTag("FeeSettlePresenter", "失败code---" + code)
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

    companion object
}
