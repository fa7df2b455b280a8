/*
 * Loads the shops near the view's store point in its city and hands them to the view's adapter,
 * nearest first when distances are available. loadStores shows a wait dialog and enqueues the
 * ChoiceApi request. A non-empty result goes to deliverShops, which measures each shop's distance
 * from the view's coordinates through AMapManager and sorts the shops before setting the items.
 * Every callback checks isViewDetached before touching the view, then dismisses the dialog and
 * refreshes the empty state.
 */
package com.valronia.choice.stores

import com.amap.api.maps.model.LatLng
import com.valronia.list.ListPresenter
import com.valronia.choice.ChoiceApi
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.thirdplatform.amap.AMapManager
import java.util.Collections

class StoresListPresenter : ListPresenter<Shop, StoresView>() {


    fun loadStores() {
        if (view != null) {
            view!!.showWaitDialog(true)
        }

        // This expects an attached view, since the request parameters are read through view!!.
        val call = ApiServiceFactory.create(ChoiceApi::class.java)
                .loadNearbyShops(view!!.getStorePoint(),
                        view!!.getCityId())
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<Shop>>(true, true) {
            override fun onSuccess(body: ArrayList<Shop>?) {
                super.onSuccess(body)
                if (!isViewDetached()) {
                    // A null or empty list clears the adapter instead of keeping rows from an
                    // earlier load.
                    if (body == null || body.size == 0) {
                        view?.dismissWaitDialog()
                        view!!.getAdapter()?.setItems(null)
                        refreshEmptyState(false)
                    } else {
                        deliverShops(body)
                    }
                }
            }

            // Only this path passes true to refreshEmptyState; every other outcome passes false.
            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(true)
                }
            }

            override fun onCodeFailure(errorCode: Int) {
                super.onCodeFailure(errorCode)
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }
        })
    }


    /**
     * Without a store point, the shops are shown in server order and no distances are computed.
     */
    private fun deliverShops(shops: ArrayList<Shop>) {
        if (view!!.getStorePoint() == null) {
            view?.dismissWaitDialog()
            view!!.getAdapter()?.setItems(shops)
            refreshEmptyState(false)
            return
        }
        val location = AMapManager.lastLocation
        var latitude = location?.latitude ?: 0.0
        var longitude = location?.longitude ?: 0.0

        // getLatitude and getLongitude return non-null Doubles, so the view's coordinates replace
        // the last AMap location whenever the view is attached. With the extras missing, the
        // origin is (0.0, 0.0).
        latitude = view?.getLatitude() ?: latitude
        longitude = view?.getLongitude() ?: longitude

        val from = LatLng(latitude, longitude)
        AMapManager.calculateDistances(shops, from) { distancesReady ->
            if (!isViewDetached()) {
                view?.dismissWaitDialog()
                // When the distances are not ready, the shops stay in server order.
                if (distancesReady) {
                    //按门店距离由短到长排序
                    Collections.sort(shops
                    ) { shop1, shop2 ->
                        val interval = (shop1?.distanceToLocation ?: 0.0f) - (shop2?.distanceToLocation ?: 0.0f)
                        // Mapping the sign to -1, 0 or 1 turns the float difference into the Int a
                        // Comparator needs. Collections.sort is stable, so equal distances keep
                        // server order.
                        when {
                            interval < 0.0f -> -1
                            interval == 0.0F -> 0
                            else -> 1
                        }
                    }
                }

                view!!.getAdapter()?.setItems(shops)
                refreshEmptyState(false)
            }
        }

    }


}
