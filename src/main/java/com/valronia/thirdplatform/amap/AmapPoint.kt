/*
 * Holds a named destination coordinate, with a factory that just forwards to the constructor.
 */
package com.valronia.thirdplatform.amap

class AmapPoint(val name: String, val latitude: Double, val longitude: Double) {

    companion object {
        fun create(pointName: String, destLatitude: Double, destLongitude: Double): AmapPoint {
            return AmapPoint(pointName, destLatitude, destLongitude)
        }
    }
}
