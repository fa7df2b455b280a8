/*
 * Fetches the rental check for one order and passes it to the view. Each call builds an OrderApi
 * request, ties it to the view's lifetime and enqueues it. On success the data is sent to
 * showRentCarCheck. Each failure callback sends null instead, so an attached view gets a call that
 * closes its wait dialog.
 */
package com.valronia.order.check.rentcar

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.RentCarCheck
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

/**
 * 用车检查的控制逻辑处理器。
 */
class RentCarCheckPresenter : BasePresenter<RentCarCheckView>() {
    /**
     * 加载用车检查信息。
     */
    fun loadRentCarCheck(orderNo: String?) {
        val call = ApiServiceFactory.create(OrderApi::class.java)
                .getGainCarRentCheck(orderNo)
        // The call is registered before it is enqueued, so detaching the view can cancel it while
        // it is in flight.
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<RentCarCheck>(true, true) {
            override fun onSuccess(data: RentCarCheck?) {
                super.onSuccess(data)
                // The view may have detached while the request was running, so it is checked
                // before each delivery.
                if (!isViewDetached) {
                    view?.showRentCarCheck(data)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    // Passing null makes the page show its empty state: hidden lists, placeholder
                    // remark and blank car labels.
                    view?.showRentCarCheck(null)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.showRentCarCheck(null)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.showRentCarCheck(null)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.showRentCarCheck(null)
                }
            }
        })
    }
}
