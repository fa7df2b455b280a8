/*
 * Loads one order's fee details over HTTP and passes them to the FeeDetailView. The call is
 * registered with cancelWhenDetached before it is enqueued, and each callback checks
 * isViewDetached before touching the view. Every outcome dismisses the wait dialog the activity
 * opened, but only onSuccess delivers data through showFeeDetail; the failure paths leave the
 * screen otherwise unchanged.
 */
package com.valronia.order.fee.detail

import com.valronia.base.page.BasePresenter
import com.valronia.core.log.Logger
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.FeeDetail
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class FeeDetailPresenter : BasePresenter<FeeDetailView>() {

    companion object {

    }

    fun loadFeeDetail(orderNo: String?) {
        val call = ApiServiceFactory.create(OrderApi::class.java).getSettleBillDetail(orderNo)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<FeeDetail>(true, true) {
            override fun onSuccess(data: FeeDetail?) {
                super.onSuccess(data)
                // data may be null, and showFeeDetail treats null like an empty basic list by
                // showing the no-data view.
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
                        showFeeDetail(data)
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
                // The failing code is only logged; apart from dismissing the dialog, the screen
                // gets no error state of its own.
                Logger.debugWithTag("FeeDetailPresenter","失败code---"+code)
                if (!isViewDetached) {
                    view?.apply {
                        dismissWaitDialog()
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
