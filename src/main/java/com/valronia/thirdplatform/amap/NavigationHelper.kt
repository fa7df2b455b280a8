/*
 * Launches external map apps with driving directions to an AmapPoint by building a URI in each
 * app's scheme. Every launch first asks CallUtils whether some activity can handle the intent. If
 * none can, it shows a not-installed toast. A failure from startActivity is logged, not rethrown.
 */
package com.valronia.thirdplatform.amap

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.valronia.core.AppContext
import com.valronia.core.device.CallUtils
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.thirdplatform.R.string as ResString

object NavigationHelper {
    /**
     * Converts the point to polar form around the origin and adjusts the radius and angle by small
     * sine and cosine terms of the inputs. It then converts back and adds fixed offsets. The name
     * is kept unchanged.
     */
    private fun convertBdToGcj(c1: AmapPoint): AmapPoint {
        val x = c1.longitude
        val y = c1.latitude
        val z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI)
        val theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI)
        val gg_lng = z * Math.cos(theta) + 0.0065
        val gg_lat = z * Math.sin(theta) + 0.006
        return AmapPoint.create(c1.name, gg_lat, gg_lng)
    }

    /**
     * The destination uses the converted point, and the channel from AppContext is sent as the src
     * parameter.
     */
    fun gotoBaiduMap(context: Context, amapPoint: AmapPoint) {
        val convertPoint = convertBdToGcj(amapPoint)
        val channel = AppContext.getChannel()
        val intent = Intent()
        intent.data =
                Uri.parse("baidumap://map/direction?" + "destination=latlng:" +
                        convertPoint.latitude + "," + convertPoint.longitude + "|name:" +
                        convertPoint.name + "&mode=driving" + "&src=" + channel)
        // NEW_TASK lets the launch work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (CallUtils.isIntentAvailable(context, intent)) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("NavigationHelper", "gotoBaiduMap failed:::$e")
            }

        } else {
            Toaster.showShortRes(ResString.thirdplatform_not_install_baidu_map)
        }
    }

    fun gotoAmapNavigation(context: Context, amapPoint: AmapPoint) {
        val loc = StringBuffer("androidamap://navi?sourceApplication=").append("amap")
        loc.append("&lat=").append(amapPoint.latitude).append("&lon=").append(amapPoint.longitude)
                .append("&keywords=" + amapPoint.name).append("&dev=").append(0).append("&style=").append(2)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(loc.toString()))
        // Because the intent is restricted to that package, the availability check only succeeds
        // when that package can handle it.
        intent.setPackage("com.autonavi.minimap")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (CallUtils.isIntentAvailable(context, intent)) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("NavigationHelper", "gotoAmapNavigation failed:::$e")
            }

        } else {
            Toaster.showShortRes(ResString.thirdplatform_not_install_amap_map)
        }
    }

    fun gotoTencentMap(context: Context, amapPoint: AmapPoint) {
        val uriString = StringBuffer("qqmap://map/routeplan?type=drive").append("&tocoord=")
                .append(amapPoint.latitude).append(",").append(amapPoint.longitude).append("&to=" + amapPoint.name)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString.toString()))
        // In this method, availability is checked on the plain view intent before the NEW_TASK
        // flag is added.
        val isInstall = CallUtils.isIntentAvailable(context, intent)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (isInstall) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Logger.error("NavigationHelper", "gotoAmapNavigation failed:::$e")
            }

        } else {
            Toaster.showShortRes(ResString.thirdplatform_not_install_tencent_map)
        }
    }
}
