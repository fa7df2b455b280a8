/*
 * Runs the point-of-interest search for a PoiView and feeds the results into that view's adapter.
 */
package com.valronia.choice.poi

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.valronia.list.ListPresenter
import com.valronia.thirdplatform.amap.AMapManager
import com.valronia.thirdplatform.amap.MapAddress

class PoiSearchPresenter: ListPresenter<MapAddress, PoiView>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun searchAddresses() {
        view?.run {
            // Both values must be non-empty; otherwise the list is cleared instead of searched, so
            // an empty keyword empties the results.
            if (cityName.isNotEmpty() && districtName.isNotEmpty()) {
                AMapManager.searchPois(activity as AppCompatActivity, districtName, cityName) { success, list ->
                    if (!isViewDetached()) {
                        adapter?.setItems(list)
                        refreshEmptyState(false)
                    }
                }
            } else {
                adapter?.setItems(null)
            }
        }
    }
}
