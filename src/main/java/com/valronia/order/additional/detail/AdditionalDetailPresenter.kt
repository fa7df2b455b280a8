/*
 * Loads one additional-charge bill for AdditionalDetailView and reports the outcome back to it.
 * loadSurcharge reads billNo from the view, so the view must be attached when it is called, then
 * enqueues an OrderApi request that is registered through cancelWhenDetached. Each callback runs
 * the HttpCallback base handling first and skips the view once it is detached. Success goes to
 * showSurcharge, while code failures, empty bodies, network errors and general failures all go to
 * showLoadError.
 */
package com.valronia.order.additional.detail

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.Surcharge
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class AdditionalDetailPresenter : BasePresenter<AdditionalDetailView>() {

    fun loadSurcharge() {
        val billNo = getView().getBillNo()
        val call = ApiServiceFactory.create(OrderApi::class.java).getSurcharge(billNo)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Surcharge>(true, true) {
            override fun onSuccess(surcharge: Surcharge?) {
                super.onSuccess(surcharge)
                if (isViewDetached) return
                getView()?.showSurcharge(surcharge)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) return
                getView()?.showLoadError()
            }

            override fun onCodeFailure(errorCode: Int) {
                super.onCodeFailure(errorCode)
                if (isViewDetached) return
                getView()?.showLoadError()
                // Code failures also toast the msg field of the last response body, if there is
                // one.
                Toaster.showShort(lastResponse?.body()?.msg)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) return
                getView()?.showLoadError()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) return
                getView()?.showLoadError()
            }
        })
    }
}
