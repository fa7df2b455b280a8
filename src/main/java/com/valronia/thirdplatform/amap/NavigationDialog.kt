/*
 * Bottom sheet that offers three map apps for navigating to one point. A caller stores the point
 * with setSelectedPoint, and each app button passes that point to NavigationHelper and then closes
 * the sheet.
 */
package com.valronia.thirdplatform.amap

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valronia.core.calendar.BaseFullBottomSheetFragment
import com.valronia.core.device.PixelUtil
import com.valronia.thirdplatform.R.id as ResId
import com.valronia.thirdplatform.R.layout as ResLayout

class NavigationDialog : BaseFullBottomSheetFragment() {
    private var selectedPoint: AmapPoint? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResLayout.thirdplatform_fragment_navigation, container, false)

        // A tap does nothing, and the sheet stays open, while no point is set or the host activity
        // is missing, finishing or destroyed. dismissAllowingStateLoss lets the sheet close even
        // after the host has saved its state.
        view.findViewById<View>(ResId.tv_navigation_amap).setOnClickListener {
            val point = selectedPoint
            val activity = activity
            if (point != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
                NavigationHelper.gotoAmapNavigation(activity, point)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(ResId.tv_navigation_baidu).setOnClickListener {
            val point = selectedPoint
            val activity = activity
            if (point != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
                NavigationHelper.gotoBaiduMap(activity, point)
                dismissAllowingStateLoss()
            }
        }
        view.findViewById<View>(ResId.tv_navigation_tencent).setOnClickListener {
            val point = selectedPoint
            val activity = activity
            if (point != null && activity != null && !activity.isFinishing && !activity.isDestroyed) {
                NavigationHelper.gotoTencentMap(activity, point)
                dismissAllowingStateLoss()
            }
        }

        view.findViewById<View>(ResId.tv_navigation_cancel).setOnClickListener {
            val activity = activity
            // Cancel closes the sheet whether or not a point is set.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                dismissAllowingStateLoss()
            }
        }
        return view
    }

    /**
     * Must be called before the user taps an app button, or those buttons have no effect.
     */
    fun setSelectedPoint(point: AmapPoint) {
        selectedPoint = point
    }

    /**
     * The height is 240 dp converted to pixels for the current display.
     */
    override fun getSheetHeight(): Int {
        return PixelUtil.dip2px(240f)
    }
}
