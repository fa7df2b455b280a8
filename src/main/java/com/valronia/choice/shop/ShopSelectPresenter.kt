/*
 * Sends the city id together with the last location point and hands the result to the attached
 * ShopSelectView. Success dismisses the wait dialog and passes the list on, possibly null; a
 * failure or an error code dismisses it and shows the empty view. Every view call is skipped once
 * the view has detached.
 */
package com.valronia.choice.shop

import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.customer.api.bean.ShopSelect
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.thirdplatform.amap.AMapManager

/**
 * Loads the city's shops grouped by area, from the last location fix when there is one.
 */
class ShopSelectPresenter : BasePresenter<ShopSelectView>() {

    fun loadShops(cityId: String?) {
        val location = AMapManager.lastLocation
        // Longitude comes first: longitude 116.4 and latitude 39.9 give "116.4,39.9". With no fix,
        // an empty string is sent.
        val storePoint = if (location == null) "" else "${location.longitude},${location.latitude}"
        val call = ApiServiceFactory.create(ChoiceApi::class.java).loadShopAreas(storePoint, cityId)
        // Registered before enqueue so that detaching the view cancels the request.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<ShopSelect>>(true, true) {
            override fun onSuccess(items: ArrayList<ShopSelect>?) {
                super.onSuccess(items)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.showShops(items)
            }

            override fun onFailure(throwable: Throwable) {
                super.onFailure(throwable)
                showEmpty()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                showEmpty()
            }

            private fun showEmpty() {
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.showEmptyView()
                }
            }
        })
    }
}
