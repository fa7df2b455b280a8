/*
 * City data holder: cityId defaults to 0 and every text field to an empty string.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 城市模型
 *
 * @Description:    城市模型
 */

@Keep
class City {
    /**
     * Stays 0 if never assigned.
     */
    var cityId: Int = 0
    var cityCode: String = ""
    var cityName: String = ""
    var firstLetter: String = ""
    //经纬度
    var coordinatePoint: String = ""
    /**
     * 是否是热门城市,不是为"0",
     */
    var hotCity: String = ""
    //高德地图城市ID
    var amapCode: String = ""

}
