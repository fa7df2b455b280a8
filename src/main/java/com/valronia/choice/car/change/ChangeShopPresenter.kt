/*
 * Fetches the shops that can stand in for the current one on a rental and passes them to the
 * attached CarChangeView. loadShops builds the request, ties it to the view's lifecycle, and
 * closes the wait dialog on every outcome while the view is still attached.
 */
package com.valronia.choice.car.change

import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.core.log.Logger
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.client.ApiServiceFactory

class ChangeShopPresenter : BasePresenter<CarChangeView>() {

    fun loadShops(rentStartTime: String?, rentEndTime: String?, carModelId: String?
                  , carExteriorId: String?, carInteriorId: String?
                  , storeId: String?, brandId: String?) {
        val httpCall = ApiServiceFactory.create(ChoiceApi::class.java)
            .loadReplaceShops(rentStartTime, rentEndTime, carModelId, carExteriorId
                , carInteriorId, storeId, brandId)
        // Registered before enqueue so the call can be cancelled once the view detaches.
        cancelWhenDetached(httpCall)
        httpCall.enqueue(object : HttpCallback<ArrayList<Shop>>(true, true) {
            override fun onSuccess(result: ArrayList<Shop>?) {
                super.onSuccess(result)
                // Callbacks can arrive after the page has gone, so the view is touched only while
                // attached; a null result is passed to showShops as is.
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.showShops(result)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                // This and the other failure paths only close the wait dialog; nothing else is
                // shown to the user.
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                // Only this failure path logs anything: the status code, under TAG.
                Logger.debugWithTag(ChangeShopPresenter.TAG, "失败code---$code")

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

        private const val TAG = "ChangeShopPresenter"
    }

}
