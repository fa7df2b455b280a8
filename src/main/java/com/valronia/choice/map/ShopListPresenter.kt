/*
 * Fetches the shops for the user's city and hands them to the view, marking the nearest one as
 * selected. loadShops picks a city code from the given location or from AMapManager and requests
 * the shop list. It may replace AMapManager's city code and name with the first city named in the
 * response, then calls showNearestShops. showNearestShops has AMapManager compute distances to the
 * last known location asynchronously and flags the closest shop before calling the view's
 * showShops. The success and distance callbacks check that the view is still attached before using
 * it.
 */
package com.valronia.choice.map

import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.choice.R
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.thirdplatform.amap.AMapManager

class ShopListPresenter : BasePresenter<ShopListCallback>() {

    fun loadShops(location: AMapLocation?) {
        location.let {
            // A null location, or one with a null cityCode, falls back to the city code stored in
            // AMapManager.
            val amapCityCode = it?.cityCode ?: AMapManager.getCityCode()
            if (amapCityCode.isEmpty()) {
                Toaster.showShortRes(R.string.choice_shop_count_zero)
                return
            }

            val call = ApiServiceFactory.create(ChoiceApi::class.java).loadShopsByAmapCode(amapCityCode)
            // The call is registered with cancelWhenDetached before it is enqueued.
            cancelWhenDetached(call)
            call.enqueue(object : HttpCallback<ArrayList<Shop>>(true, true) {
                override fun onCodeFailure(code: Int) {
                    super.onCodeFailure(code)
                    // lastMessage, when set, is shown as a toast after the base handling.
                    lastMessage?.let { Toaster.showShort(it) }
                }

                override fun onSuccess(shops: ArrayList<Shop>?) {
                    super.onSuccess(shops)
                    if (isViewDetached()) {
                        return
                    }
                    // A null or empty list shows the no-shops toast and never reaches
                    // showNearestShops.
                    if (shops == null || shops.size == 0) {
                        Toaster.showShortRes(R.string.choice_shop_count_zero)
                        return
                    }
                    var overritedCityName: String? = null
                    var overritedCityId: String? = null
                    // Takes the city name and id from the first shop with a non-empty city name;
                    // if that shop's cityId is null, nothing is overridden.
                    for (shop in shops) {
                        if (!TextUtils.isEmpty(shop.cityName)) {
                            overritedCityName = shop.cityName
                            overritedCityId = shop.cityId
                            break
                        }
                    }
                    // The override needs a real location: it is stored in AMapManager, then its
                    // city code and city name are replaced with the server's values.
                    if (it != null && overritedCityId != null && overritedCityName != null) {
                        AMapManager.updateLocation(it)
                        AMapManager.setCustomCityCode(overritedCityId) //覆盖高德地图返回的城市代码
                        AMapManager.cityOverride = overritedCityName
                    }
                    showNearestShops(shops)
                }
            })
        }
    }

    private fun showNearestShops(shops: ArrayList<Shop>) {
        val location = AMapManager.lastLocation
        // Without a last location no distances are computed and no shop is marked.
        if (location == null) {
            getView().showShops(shops)
            return
        }
        val currLatLng = LatLng(location.latitude, location.longitude)
        AMapManager.calculateDistances(shops, currLatLng) {
            // do-while(false) lets break skip showShops when the view detached while distances
            // were being calculated.
            do {
                if (isViewDetached()) {
                    break
                }
                // When the calculation fails, the list is still shown, just with no shop marked.
                if (it) {
                    //算距离成功，找最近的点
                    val count = shops.size
                    var min = shops.get(0).distanceToLocation
                    var index = 0
                    // Scans from index 1, taking only strictly smaller nonzero distances, so ties
                    // keep the earlier shop; e.g. distances 4, 0, 2 select index 2, because the 0
                    // is skipped.
                    for (i in 1..count - 1) {
                        val distance = shops.get(i).distanceToLocation
                        if (distance < min && distance != 0f) {
                            min = distance
                            index = i
                        }
                    }
                    // With this flag set, MapHelper.showShops draws this shop with the selected
                    // icon and plans a route to it.
                    shops.get(index).isSelectedInMap = true //mark as nearest
                }
                getView().showShops(shops)
            } while (false)
        }
    }
}
