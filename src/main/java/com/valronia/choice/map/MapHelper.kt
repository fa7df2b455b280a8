/*
 * Drives an AMap MapView for choosing a shop. It forwards lifecycle calls to the view, shows the
 * user's location dot and draws one marker per shop. When a shop marker is tapped, or a shop
 * arrives already selected, it asks RouteSearch for a driving route from the user's position and
 * draws it. onCreate must run first, because it fetches the map and installs the location and
 * marker-click listeners; until a location fix sets startPos, taps do nothing. The marker-to-key
 * map and the shops ArrayMap are shared state that links taps, icon refreshes and showShops, while
 * route results arrive asynchronously in onDriveRouteSearched.
 */
package com.valronia.choice.map

import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import com.amap.api.location.AMapLocation
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.autonavi.amap.mapcore.Inner_3dMap_location
import com.valronia.activity.BaseActivity
import com.valronia.choice.R
import com.valronia.choice.map.overlay.DriveRouteOverlay
import com.valronia.core.AppContext
import com.valronia.core.device.PixelUtil
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.Shop

/**
 * host supplies the context for RouteSearch and the isAlive check on results; callback receives
 * the shop chosen by a marker tap.
 */
class MapHelper(private var host: BaseActivity?, private var mapView: MapView?, private var callback: (shop: Shop) -> Unit = {}) : RouteSearch.OnRouteSearchListener {
    private var map: AMap? = null
    private var followMyLocation: Boolean = false
    // Last position reported by the location listener; it is null until a fix arrives, and
    // moveToStartPos and the marker-click handling do nothing while it is null.
    private var startPos: LatLng? = null
    // Marker whose route was last requested; a second tap on it is ignored, and a failed route
    // search resets it to null so it can be tapped again.
    private var selectedMarker: Marker? = null
    var locationListener: LocationCallback? = null
    private var routeSearch: RouteSearch? = null
    private var driveRouteResult: DriveRouteResult? = null
    /**
     * 规划路线所用覆盖图
     */
    private var routeOverlay: DriveRouteOverlay? = null
    // Maps each marker on the map to the key toShopKey built from its shop's coordinates; used to
    // find the shop on a tap and to remove old markers in showShops.
    private val markerShopIds: HashMap<Marker, String> = HashMap()
    // Last list given to showShops, looked up with the keys held in markerShopIds.
    private var shops: ArrayMap<String, Shop>? = null

    interface LocationCallback {
        fun onLocated(location: AMapLocation)
    }

    fun onCreate(savedInstanceState: Bundle?) {
        mapView?.onCreate(savedInstanceState)
        map = mapView?.map //map 从mapView中获取
        initMapSettings()
        initLocation()
        map?.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val startPos = startPos
                if (startPos == null) {
                    // Returning true consumes the tap, so AMap runs no default marker handling on
                    // these early exits either.
                    return true
                }
                if (marker.position == null) {
                    return true
                }
                if (selectedMarker != null && selectedMarker == marker) {
                    //如果点击的是当前已被选中的marker
                    Logger.info("MapHelper", "当前起始点已经规划~")
                    return true
                }
                val key = markerShopIds[marker]
                val shops = shops
                // A marker whose key is not in shops still becomes selectedMarker, but it triggers
                // no callback, icon refresh or route.
                if (key != null && shops != null) {
                    // Every flag is cleared first so only the tapped shop ends up selected;
                    // refreshMarkerIcons chooses icons from these flags.
                    for (shop in shops.values) {
                        shop.isSelectedInMap = false
                    }
                    shops[key]?.let {
                        it.isSelectedInMap = true
                        // sign selected
                        callback?.invoke(it)
                    }
                    // 修改marker icon
                    refreshMarkerIcons(shops, startPos)
                    val d = marker.position
                    planRoute(startPos, d)
                }
                selectedMarker = marker
                return true
            }
        })
    }

    fun onResume() {
        mapView?.onResume()
    }

    fun onPause() {
        mapView?.onPause()
    }

    fun onSaveInstanceState(outstate: Bundle?) {
        mapView?.onSaveInstanceState(outstate)
    }

    fun onDestroy() {
        mapView?.onDestroy()
        // Detaching the listener stops route results from being delivered to this helper after
        // destroy.
        routeSearch?.setRouteSearchListener(null)
    }

    fun moveToStartPos() {
        val startPos = startPos ?: return
        map?.moveCamera(CameraUpdateFactory.changeLatLng(startPos))
    }

    private fun initMapSettings() {
        map?.mapType = AMap.MAP_TYPE_NORMAL//map类型设置为普通
        map?.isTrafficEnabled = true
        map?.uiSettings?.isMyLocationButtonEnabled = false//设置默认定位按钮是否显示，非必需设置。
        map?.uiSettings?.isZoomControlsEnabled = false
        map?.uiSettings?.isRotateGesturesEnabled = true//设置地图是否允许手势旋转
        map?.uiSettings?.isGestureScaleByMapCenter = true//设置地图缩放手势以地图中心为依据
        map?.uiSettings?.isCompassEnabled = false//禁用指南针
    }

    private fun initLocation() {
        val style = MyLocationStyle()
        style.myLocationType(0)
        style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_current_location))// 设置定位蓝点的Style
        style.anchor(0.5f, 0.5f)
        style.strokeColor(AppContext.getResources().getColor(R.color.color_transparent))// 设置定位蓝点精度圆圈的边框颜色的方法。
        style.radiusFillColor(AppContext.getResources().getColor(R.color.color_transparent))// 设置定位蓝点精度圆圈的填充颜色的方法。
        style.strokeWidth(PixelUtil.dip2px(1f).toFloat())
        map?.setMyLocationStyle(style)//设置定位蓝点的Style
        map?.isMyLocationEnabled = true// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位
        // 设置定位监听
        map?.setOnMyLocationChangeListener(object : AMap.OnMyLocationChangeListener {
            override fun onMyLocationChange(location: Location) {
                if (followMyLocation) {
                    map?.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(location.latitude, location.longitude)))
                    followMyLocation = false
                }

                // Only this AMap location type carries city code and address fields; they are
                // copied into an AMapLocation for locationListener.
                if (location is Inner_3dMap_location) {
                    val loc = AMapLocation(location as Location)
                    loc.adCode = location.adCode
                    loc.city = location.city
                    loc.address = location.address
                    loc.cityCode = location.cityCode
                    loc.district = location.district
                    loc.country = location.country
                    loc.aoiName = location.aoiName
                    loc.province = location.province
                    // A fix without a city code, or with a non-positive latitude or longitude,
                    // shows the failure toast and returns before startPos is updated, so the
                    // previous start point stays.
                    if (TextUtils.isEmpty(location.cityCode) || location.latitude <= 0 || location.longitude <= 0) {
                        //ERROR
                        Toaster.showShortRes(R.string.choice_get_location_failed)
                        return
                    }
                    locationListener?.onLocated(loc)
                } else {
                    // Any other Location type still shows the failure toast, but it falls through
                    // and becomes startPos.
                    Toaster.showShortRes(R.string.choice_get_location_failed)
                }
                startPos = LatLng(location.latitude, location.longitude)
                val t = Thread.currentThread()
                Logger.info("MapHelper", "current ${t.name} location -> longitude:${location.longitude},latitude: ${location.latitude} ${location.javaClass.name}")
            }
        })
    }

    private fun planRoute(startPos: LatLng, endPos: LatLng) {
        val frontEnd = RouteSearch.FromAndTo(
                LatLonPoint(startPos.latitude, startPos.longitude),
                LatLonPoint(endPos.latitude, endPos.longitude))
        // Default driving strategy, with no pass-through points, no avoid polygons and an empty
        // avoid-road string.
        val query = RouteSearch.DriveRouteQuery(
                frontEnd, RouteSearch.DrivingDefault, null,
                null, ""// 设置避让区域
        )
        (routeSearch ?: RouteSearch(host).also {
            it.setRouteSearchListener(this)
            routeSearch = it
        }).calculateDriveRouteAsyn(query)// 异步路径规划驾车模式查询
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errCode: Int) {
        host?.let {
            // The result is dropped unless host.isAlive() returns true.
            if (!it.isAlive()) {
                return
            }
            Logger.info("MapHelper", "onDriveRouteSearched::" + errCode)
            // The previous route is removed for every live result, so a failed or empty search
            // leaves no old route on the map.
            routeOverlay?.removeFromMap()
            if (errCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result?.paths == null) {
                    return
                }
                if (result.paths.size > 0) {
                    driveRouteResult = result
                    // Only the first returned path is drawn.
                    val drivePath = driveRouteResult?.paths?.get(0) ?: return
                    routeOverlay = DriveRouteOverlay(it, map, drivePath, driveRouteResult?.startPos, driveRouteResult?.targetPos, null).apply {
                        setNodeIconVisibility(false)//不显示节点图标
                        isColorfulline = false//不显示路况情况
                        setIsUseTexture(false)//不使用纹理
                        // Clears anything this overlay drew, draws the route, then zoomToSpan fits
                        // the camera to it.
                        removeFromMap()
                        addToMap()
                        zoomToSpan()
                    }
                } else if (result.paths == null) {
                }
            } else {
                // Clearing the selection on error lets the user tap the same marker again to
                // retry.
                selectedMarker = null
            }
        }
    }

    override fun onBusRouteSearched(result: BusRouteResult?, errCode: Int) {
    }

    override fun onWalkRouteSearched(result: WalkRouteResult?, errCode: Int) {
    }

    override fun onRideRouteSearched(result: RideRouteResult?, errCode: Int) {
    }

    // Rebuilds all markers from list: old markers are removed and the key map cleared, then one
    // marker is added per shop. A shop flagged isSelectedInMap becomes selectedMarker and, if
    // startPos is given, gets a route search.
    fun showShops(list: ArrayMap<String, Shop>, startPos: LatLng?) {
        this.shops = list
        for (marker in markerShopIds.keys) {
            marker.remove()
        }
        markerShopIds.clear()
        for (shop in list.values) {
            // Selection wins over type: a selected shop uses the selected icon; otherwise type 0
            // gets the shop icon and every other type the convenience icon.
            val drawableId = when {
                shop.isSelectedInMap -> R.drawable.choice_shop_selected
                shop.type == 0 -> R.drawable.choice_shop
                else -> R.drawable.choice_convenience
            }
            val options = MarkerOptions().position(LatLng(shop.latitude, shop.longitude)).draggable(false).icon(BitmapDescriptorFactory.fromResource(drawableId))
            val marker = map?.addMarker(options)
            marker?.let {
                markerShopIds[it] = toShopKey(shop.latitude, shop.longitude)
            }
            if (shop.isSelectedInMap) {
                selectedMarker = marker
                // plan route
                if (startPos != null) {
                    planRoute(startPos, LatLng(shop.latitude, shop.longitude))
                }
            }
        }
    }

    // Resets each marker's icon from the current flags with the same rules as showShops; a marker
    // whose key has no shop in shops keeps its icon, and startPos is not read.
    private fun refreshMarkerIcons(shops: ArrayMap<String, Shop>, startPos: LatLng?) {
        for (entry in markerShopIds) {
            val shopKey = entry.value
            val marker = entry.key
            val shop = shops[shopKey]
            if (shop?.isSelectedInMap == true) {
                marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.choice_shop_selected))
            } else {
                if (shop == null) {
                } else {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(when (shop.type) {
                        0 -> R.drawable.choice_shop
                        else -> R.drawable.choice_convenience
                    }))
                }
            }
        }
    }

    // Builds the marker key as latitude-longitude text, e.g. 31.2 and 121.5 give "31.2-121.5"; two
    // shops at identical coordinates get the same key.
    fun toShopKey(d1: Double, d2: Double): String = "$d1-$d2"
}
