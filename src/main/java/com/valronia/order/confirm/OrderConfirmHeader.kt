/*
 * Builds the detail header for the order confirm page. It inflates one layout and fills the car
 * image, name and spec line from the car config. It fills the pickup and return store names from
 * the two shops, and adds the two formatted times with a rental duration between them. It then
 * returns the view for the caller to place. Every input may be null: missing text fields stay null
 * and missing times fall back to 0.
 */
package com.valronia.order.confirm

import android.annotation.SuppressLint
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.core.AppContext
import com.valronia.core.glide.GlideLoader
import com.valronia.core.ui.DateFormatter
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.order.R.drawable as ResDrawable
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString

object OrderConfirmHeader {
    @SuppressLint("SetTextI18n")
    fun createHeadView(activity: AppCompatActivity, layout: LinearLayout?, startTime: Long?, endTime: Long?,
                       startShop: Shop?, endShop: Shop?, carConfig: CarConfig?): View {
        // Inflated against layout with attachToRoot false, so the returned view takes that
        // parent's layout params but is not added to it; the caller must add it.
        val headerView = activity.getLayoutInflater().inflate(ResLayout.order_confirm_head_layout, layout, false)
        val ivCarCover = headerView.findViewById<View>(ResId.iv_car_cover) as ImageView
        val tvCarCover = headerView.findViewById<View>(ResId.tv_car_name) as TextView
        val tvOutVolume = headerView.findViewById<View>(ResId.tv_car_deploy_msg) as TextView
        val tvStartAddress = headerView.findViewById<View>(ResId.tv_start_address) as TextView
        val tvStartTime = headerView.findViewById<View>(ResId.tv_start_time) as TextView
        val tvTime = headerView.findViewById<View>(ResId.tv_time_section) as TextView
        val tvEndAddress = headerView.findViewById<View>(ResId.tv_end_address) as TextView
        val tvEndTime = headerView.findViewById<View>(ResId.tv_end_time) as TextView

        // 车辆参数
        /* 设置初始值 */
        GlideLoader.load(activity, carConfig?.pictureUrl, ResDrawable.image_place_holder, ivCarCover, 4)
        tvCarCover.text = carConfig?.modelName
        // Joins three parts with single spaces: gearbox type, the passenger-count resource string
        // filled with passengerCount, and output volume. A null gearbox or volume becomes an empty
        // string while the spaces remain, so a missing gearbox gives a line that starts with a
        // space.
        tvOutVolume.text = (carConfig?.gearboxType ?: "") + " " + String.format(AppContext.getContext().resources.getString(ResString.order_car_passenger_count), carConfig?.passengerCount) + " " + (carConfig?.outputVolume ?: "")

        // 租期时间
        val startTimeValue = startTime ?: 0L
        val endTimeValue = endTime ?: 0L
        // The duration is passed end before start, plus the hour threshold from the order config,
        // and uses the already defaulted values, so a null time still yields a label.
        val time = DateFormatter.formatDuration(endTimeValue, startTimeValue, OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay)
        // 上车地点&上车时间
        tvStartAddress.text = startShop?.storeName
        tvStartTime.text = DateFormatter.format(DateFormatter.FORMAT_DISPLAY, null, startTimeValue)
        tvTime.text = time
        tvEndAddress.text = endShop?.storeName
        tvEndTime.text = DateFormatter.format(DateFormatter.FORMAT_DISPLAY, null, endTimeValue)
        return headerView
    }
}
