/*
 * Wraps the AMap location, distance and POI search services in one shared object. startLocation
 * requests a single fix, and successful fixes are cached in lastLocation. getCityName and
 * getCityCode read that cache and fall back to fixed string resources. calculateDistances and
 * searchPois each build a query, attach a callback class and run it asynchronously. Those
 * callbacks write results into the caller's shop list or a new address list and report success as
 * a Boolean. A custom city code and a city override are kept as separate shared fields for callers
 * to set and read.
 */
package com.valronia.thirdplatform.amap

import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.route.DistanceResult
import com.amap.api.services.route.DistanceSearch
import com.valronia.core.AppContext
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.Shop
import com.valronia.thirdplatform.R.string as ResString

object AMapManager {
    /**
     * Set only through updateLocation, and only with fixes whose error code is success. It stays
     * null until the first such fix arrives.
     */
    var lastLocation: AMapLocation? = null
        private set

    @SuppressLint("StaticFieldLeak")
    private val locationClient: AMapLocationClient = AMapLocationClient(AppContext.getContext())

    /**
     * Records whether setCustomCityCode has ever run. customCityCode alone cannot tell this,
     * because it returns the same fallback both when unset and when set to null.
     */
    private var customCityCodeSet = false
    private var customCityCodeValue: String? = null

    var cityOverride: String? = null

    /**
     * Each call replaces the listener, so only the newest callback receives the fix. Stopping
     * before starting cancels any request still running. The options ask for one fix with address
     * fields, allow cached results, and give the HTTP request 3000 ms.
     */
    fun startLocation(callback: (AMapLocation) -> Unit = {}) {
        locationClient.setLocationListener(LocationCallback(callback))
        val std = AMapLocationClientOption().apply {
            locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
            locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
            isNeedAddress = true
            isOnceLocation = true
            isLocationCacheEnable = true
            httpTimeOut = 3000
        }
        locationClient.setLocationOption(std)
        locationClient.stopLocation()
        locationClient.startLocation()
    }

    fun stopLocation() {
        locationClient.stopLocation()
    }

    @Synchronized
    fun updateLocation(aMapLocation: AMapLocation) {
        lastLocation = aMapLocation
    }

    /**
     * Origins are added in shopList order, and DistanceSearchCallback writes results back by index
     * into the same list. The list must therefore keep its order until the callback runs.
     */
    fun calculateDistances(shopList: ArrayList<Shop>, dstLatLng: LatLng, callback: (Boolean) -> Unit) {
        val originPoints = ArrayList<LatLonPoint>()
        shopList.forEach {
            originPoints.add(LatLonPoint(it.latitude, it.longitude))
        }
        val dstPoint = LatLonPoint(dstLatLng.latitude, dstLatLng.longitude)
        val distanceSearch = DistanceSearch(AppContext.getContext())
        distanceSearch.setDistanceSearchListener(DistanceSearchCallback(shopList, callback))
        val distanceQuery = DistanceSearch.DistanceQuery()
        distanceQuery.origins = originPoints
        distanceQuery.destination = dstPoint
        distanceQuery.type = 1
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery)
    }

    /**
     * The query has an empty type filter and asks for up to 100 results from the first page,
     * sorted by distance and limited to the given city code. A new result list is created for each
     * call and handed to the callback.
     */
    fun searchPois(activity: AppCompatActivity, keyword: String, cityCode: String,
                   callback: (Boolean, ArrayList<MapAddress>) -> Unit) {
        val resultList = ArrayList<MapAddress>()
        val address = PoiSearchCallback(callback, resultList)
        val query = PoiSearch.Query(keyword, "", cityCode)
        query.pageSize = 100
        query.pageNum = 0
        query.setDistanceSort(true)
        query.cityLimit = true
        val poiSearch = PoiSearch(activity, query)
        poiSearch.setOnPoiSearchListener(address)
        poiSearch.searchPOIAsyn()
    }

    /**
     * Falls back to the city_beijing string when there is no cached fix or its city is empty. For
     * example, a fix with city "" still yields the fallback.
     */
    fun getCityName(): String = lastLocation?.city?.ifEmpty {
        AppContext.getString(ResString.city_beijing)
    } ?: AppContext.getString(ResString.city_beijing)

    fun getCityCode(): String = lastLocation?.cityCode?.ifEmpty {
        AppContext.getString(ResString.city_beijing_amap_code)
    } ?: AppContext.getString(ResString.city_beijing_amap_code)

    /**
     * A null code is stored as "1". After any call, customCityCode returns the stored value and
     * isCustomCityCodeSet stays true.
     */
    @Synchronized
    fun setCustomCityCode(code: String?) {
        customCityCodeSet = true
        customCityCodeValue = code ?: "1"
    }

    val customCityCode: String
        get() = customCityCodeValue ?: "1"

    val isCustomCityCodeSet: Boolean
        get() = customCityCodeSet

    /**
     * The local copy reads the property once. When no override is set, the city_beijing string is
     * returned without changing cityOverride.
     */
    fun getCityOverrideOrDefault(): String? {
        var cityOverride = cityOverride
        if (cityOverride == null) {
            cityOverride = AppContext.getString(ResString.city_beijing)
        }
        return cityOverride
    }

    internal class LocationCallback(private val callback: (AMapLocation) -> Unit) : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation) {
            // A successful fix updates the cache before the callback, so lastLocation already equals
            // the new fix inside it.
            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                AMapManager.updateLocation(location)
            }
            // The callback also runs for failed fixes, so callers must check errorCode themselves.
            callback(location)
            if (AppContext.isDebug()) {
                Logger.info("AMapManager", """#${Thread.currentThread().name }##Location info - adCode:${location.adCode},address:${location.address} ,longitude:${location.longitude},latitude:${location.latitude},city:${location.city},distinct:${location.district},cityCode:${location.cityCode}""")
            }
        }
    }

    /**
     * Copies duration and distance from each result into the shop at the same index. On a failed
     * request or a missing result list, every shop gets -1 for both values and the callback
     * receives false.
     */
    internal class DistanceSearchCallback(private val shopList: ArrayList<Shop>, private val callback: (Boolean) -> Unit) : DistanceSearch.OnDistanceSearchListener {
        override fun onDistanceSearched(result: DistanceResult?, code: Int) {
            if (code == AMapException.CODE_AMAP_SUCCESS) {
                val resultItemList = result?.distanceResults
                if (resultItemList != null) {
                    for (i in 0 until resultItemList.size) {
                        shopList[i].durationToLocation = resultItemList[i].duration
                        shopList[i].distanceToLocation = resultItemList[i].distance
                        Logger.info("AMapManager", """#### ${resultItemList[i].distance} ${resultItemList[i].duration}""")
                    }
                    callback(true)
                } else {
                    shopList.forEach {
                        it.durationToLocation = -1f
                        it.distanceToLocation = -1f
                    }
                    callback(false)
                }
            } else {
                shopList.forEach {
                    it.durationToLocation = -1f
                    it.distanceToLocation = -1f
                }
                callback(false)
            }
        }
    }

    /**
     * Keeps only POIs that have a coordinate. A successful search with no POIs still reports true
     * with an empty list. A failed search reports false with the list still empty.
     */
    class PoiSearchCallback(private val callback: (Boolean, ArrayList<MapAddress>) -> Unit,
                            private val list: ArrayList<MapAddress>) : PoiSearch.OnPoiSearchListener {
        override fun onPoiSearched(result: PoiResult?, rCode: Int) {
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result?.pois == null || result.pois.size == 0) {
                    callback(true, list)
                } else {
                    result.pois.forEach { poiItem ->
                        if (poiItem.latLonPoint != null) {
                            val mapAddress = MapAddress().apply {
                                typeCode = poiItem.typeCode
                                latitude = poiItem.latLonPoint.getLatitude()
                                longitude = poiItem.latLonPoint.getLongitude()
                                name = poiItem.title
                                address = poiItem.snippet
                                distance = poiItem.distance
                            }
                            Logger.info("AMapManager",
                                    """#####adCode:${poiItem.adCode},adName:${poiItem.adName},businessArea:${poiItem.businessArea},cityCode:${poiItem.cityCode},cityName:${poiItem.cityName},distance:${poiItem.distance},enter:${poiItem.enter},indoorData:${poiItem.indoorData},photos:${poiItem.photos},province:${poiItem.provinceName},title:${poiItem.title},typeDes:${poiItem.typeDes},adName:${poiItem.adName}""")
                            list.add(mapAddress)
                        }
                    }
                    callback(true, list)
                }
            } else {
                callback(false, list)
            }
        }

        override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}
    }
}
