package com.valronia.choice.poi

import com.valronia.list.PageListView
import com.valronia.thirdplatform.amap.MapAddress

/**
 * The POI search page: cityName holds the amap city code, districtName the typed keyword.
 */
interface PoiView : PageListView<MapAddress> {
    val cityName: String
    val districtName: String
}
