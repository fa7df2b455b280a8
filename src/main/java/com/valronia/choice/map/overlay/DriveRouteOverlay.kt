/*
 * Builds one polyline from the start point, each step's points in order and the end point, and
 * adds it to an AMap; zoomToSpan frames the same points. Each line that is added is kept in
 * polylines so removeFromMap can take it off again. With no map, adding and framing do nothing.
 */
package com.valronia.choice.map.overlay

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

/**
 * Draws a drive route (the path's step lines from start to end) on the map and frames it.
 */
class DriveRouteOverlay(context: Context, private val map: AMap?, private val path: DrivePath,
                        private val start: LatLonPoint?, private val end: LatLonPoint?,
                        throughPoints: List<LatLonPoint>?) {
    private val polylines = ArrayList<Polyline>()
    private var nodeIconVisible = true
    private var useTexture = true
    var isColorfulline = true

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    fun setIsUseTexture(use: Boolean) {
        useTexture = use
    }

    /**
     * A null start or end is left out. A path with no steps gives just the two ends, and gives
     * nothing when both ends are null too.
     */
    private fun points(): List<LatLng> {
        val points = ArrayList<LatLng>()
        start?.let { points.add(LatLng(it.latitude, it.longitude)) }
        path.steps?.forEach { step -> step.polyline?.forEach { points.add(LatLng(it.latitude, it.longitude)) } }
        end?.let { points.add(LatLng(it.latitude, it.longitude)) }
        return points
    }

    fun addToMap() {
        val line = map?.addPolyline(PolylineOptions().addAll(points()).width(12f).color(Color.rgb(0x1F, 0x6F, 0xD1)))
        // Kept so removeFromMap can remove it; each call adds and keeps another line.
        line?.let { polylines.add(it) }
    }

    fun removeFromMap() {
        polylines.forEach { it.remove() }
        polylines.clear()
    }

    fun zoomToSpan() {
        val points = points()
        if (points.isEmpty()) return
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        map?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50))
    }
}
