/*
 * Fetches an order's appraisal detail for AppraiseView. loadAppraiseDetail builds the OrderApi
 * call, ties it to the view's lifetime with cancelWhenDetached, and enqueues an HttpCallback. Each
 * override runs the default handling first and then, only while the view is still attached,
 * dismisses the wait dialog. Only onSuccess forwards the result, which may be null and then makes
 * the view show its empty state; the other callbacks leave the view as it was.
 */
package com.valronia.order.appraise.finish

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.AppraiseDetail
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class FinishAppraisePresenter : BasePresenter<AppraiseView>() {

    fun loadAppraiseDetail(orderNo: String?) {
        val call = ApiServiceFactory.create(OrderApi::class.java).getAppraiseDetail(orderNo)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<AppraiseDetail>(true, true) {
            override fun onSuccess(result: AppraiseDetail?) {
                super.onSuccess(result)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    view?.showDetail(result)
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
                // The code is only logged here; this override shows nothing else for it.
                Logger.debugWithTag("FinishAppraisePresenter", "失败code---$code")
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
}
