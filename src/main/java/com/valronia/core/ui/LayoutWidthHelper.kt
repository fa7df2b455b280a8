/*
 * Sets a view's layout width to a fraction of the display width, e.g. ratio 0.8 on a 1080-pixel
 * display gives 864.
 */
package com.valronia.core.ui

import android.app.Activity
import android.graphics.Point
import android.view.View

object LayoutWidthHelper {// 禁止类的实例化

    // 根据屏幕宽度设置view的宽度
    fun applyScreenWidthRatio(activity: Activity?, view : View?, ratio : Float) {
        // A null activity or view leaves the layout unchanged.
        if (activity == null || view == null)
            return
        // 获取布局参数
        val params = view.layoutParams

        // 计算新的宽度（屏幕宽度乘以比例）
        val screenWidth = Point().apply {
            // The width comes from the default display in pixels, not from the view's parent.
            activity.windowManager.defaultDisplay.getSize(this)
        }.x
        // 设置新宽度
        params.width = (screenWidth * ratio).toInt()

        // 应用更新后的布局参数
        view.layoutParams = params
    }
}
