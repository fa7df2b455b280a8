package com.valronia.thirdplatform.amap

/**
 * One place found by a POI search; distance is in metres from the current fix (-1 when unknown).
 */
class MapAddress {
    var typeCode: String? = null
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var name: String? = null
    var address: String? = null
    var distance: Int = -1
}
