/*
 * A compound view that shows a rental order's car photo, model and configuration, its pick-up and
 * return times, and its two stores, and lets the user navigate to, phone or open the detail page
 * of each store. Construction inflates the layout and wires six click targets to this view's own
 * onClick. bindCarInfo must run afterwards to fill the texts and to save the order, store phones
 * and store IDs that the click branches read later. One navigation dialog is created on first use
 * and reused.
 */
package com.valronia.order.details.view

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.glide.GlideLoader
import com.valronia.core.ui.DateFormatter
import com.valronia.core.device.CallUtils
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.OrderMsg
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.order.R
import com.valronia.thirdplatform.amap.AmapPoint
import com.valronia.thirdplatform.amap.NavigationDialog

class CarDetailView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs), View.OnClickListener {

    /**
     * Created lazily in showNavigationDialog and kept, so every later location tap reuses the same
     * dialog instance.
     */
    private var navigationDialog: NavigationDialog? = null
    /**
     * Kept from the last bind; the location branches read store coordinates and names from it at
     * click time, so taps before binding do nothing.
     */
    private var orderMsg: OrderMsg? = null

    /**
     * These four start empty and are overwritten, possibly with null, on each bind; the phone
     * branches skip both null and empty.
     */
    private var upStoreTel: String? = ""
    private var repayStoreTel: String? = ""
    private var upStoreId: String? = ""
    private var repayStoreId: String? = ""

    private val appContext = context

    init {
        initView()
    }

    private fun initView() {
        // Passing this as root attaches the layout's children to this LinearLayout, which is why
        // bindClickListeners must run after inflation; before it, its findViewById calls would
        // return null.
        LayoutInflater.from(appContext).inflate(R.layout.order_common_car_detail, this)
        bindClickListeners()
    }

    @SuppressLint("SetTextI18n")
    fun bindCarInfo(carConfig: CarConfig?, orderMsg: OrderMsg?) {
        this.orderMsg = orderMsg

        //车辆图片
        GlideLoader.loadImageWithRoundedCorner(
            appContext,
            carConfig?.pictureUrl,
            R.drawable.image_place_holder, findViewById<ImageView>(R.id.iv_car_cover),
            4
        )
        //车辆型号
        findViewById<TextView>(R.id.tv_car_name).text = carConfig?.modelName
        //车辆相关信息
        // 订单状态不是 0、1、8、9、10 时，附带车牌号信息
        val orderStatus = orderMsg?.orderStatus
        // Statuses 0, 1, 8, 9 and 10 leave the plate out; any other status, including a null order
        // whose status is null, appends vehicleLicense. Example: status 3 gives "gearbox,
        // passenger text, volume, plate", while status 8 stops after the volume.
        if (orderStatus != 0 && orderStatus != 1
            && orderStatus != 8 && orderStatus != 9 && orderStatus != 10
        ) {
            // A null gearbox type or plate shows as empty; outputVolume falls back to 0.
            findViewById<TextView>(R.id.tv_car_deploy_msg).text =
                "${carConfig?.gearboxType ?: ""} ${
                String.format(appContext.resources.getString(R.string.order_car_passenger_count), carConfig?.passengerCount)
                } " + "${carConfig?.outputVolume ?: 0} ${carConfig?.vehicleLicense ?: ""}"
        } else {
            findViewById<TextView>(R.id.tv_car_deploy_msg).text =
                "${carConfig?.gearboxType ?: ""} ${
                String.format(appContext.getString(R.string.order_car_passenger_count), carConfig?.passengerCount)
                } ${carConfig?.outputVolume ?: 0}"
        }
        val upCarDate = orderMsg?.bookingGaincarDateTime
        val repayCarDate = orderMsg?.bookingBackcarDateTime
        // Each booking time is parsed to milliseconds once, and that value feeds the date, the day
        // label, the time and the duration below.
        val upCarDateMillis = DateFormatter.parseMillis(upCarDate)
        val repayCarDateMillis = DateFormatter.parseMillis(repayCarDate)
        val upCarDateFormatStr =
            DateFormatter.format(DateFormatter.FORMAT_DATE, null, upCarDateMillis)
        val repayCarDateFormatStr =
            DateFormatter.format(DateFormatter.FORMAT_DATE, null, repayCarDateMillis)
        val upCarDay = DateFormatter.formatDayLabel(upCarDateMillis)
        val upCarTime = DateFormatter.format(DateFormatter.FORMAT_TIME, null, upCarDateMillis)
        val repayCarDay = DateFormatter.formatDayLabel(repayCarDateMillis)
        val repayCarTime =
            DateFormatter.format(DateFormatter.FORMAT_TIME, null, repayCarDateMillis)
        // The return time goes first and the pick-up time second, together with the threshold from
        // the shared order config.
        val duration = DateFormatter.formatDuration(
            repayCarDateMillis,
            upCarDateMillis,
            OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay
        )
        //取车时间
        findViewById<TextView>(R.id.tv_start_date).text = upCarDateFormatStr
        findViewById<TextView>(R.id.tv_start_definite_time).text =
            "$upCarDay $upCarTime"
        findViewById<TextView>(R.id.tv_time_between).text = duration
        //还车时间
        findViewById<TextView>(R.id.tv_end_date).text = repayCarDateFormatStr
        findViewById<TextView>(R.id.tv_end_definite_time).text =
            "$repayCarDay $repayCarTime"

        findViewById<TextView>(R.id.tv_up_car_address).text =
            orderMsg?.bookingGaincarStoreName
        findViewById<TextView>(R.id.tv_repay_car_address).text =
            orderMsg?.bookingBackcarStoreName

        // Saved only for onClick; rebinding replaces them, so clicks always act on the most
        // recently bound order.
        upStoreTel = orderMsg?.bookingGaincarStoreTel
        repayStoreTel = orderMsg?.bookingBackcarStoreTel
        upStoreId = orderMsg?.bookingGaincarStoreId
        repayStoreId = orderMsg?.bookingBackcarStoreId
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_up_car_look_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_car_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_up_car_contact_phone).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_repay_car_look_detail).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_repay_car_location).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_repay_car_contact_phone).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_up_car_location -> {
                orderMsg?.bookingGaincarStoreCoordinate?.let {
                    // The coordinate must split into exactly two parts. The first is parsed as
                    // latitude and the second as longitude, and AmapPoint.create receives them in
                    // longitude, latitude order. Example: "31.2,121.5" gives latitude 31.2 and
                    // longitude 121.5, while "1,2,3" or a non-numeric part shows nothing, because
                    // the exception is swallowed.
                    val longAndLat = it.split(",")
                    if (longAndLat.size == 2) {
                        try {
                            val latitude = longAndLat[0].toDouble()
                            val longitude = longAndLat[1].toDouble()
                            showNavigationDialog(
                                AmapPoint.create(
                                    orderMsg?.bookingGaincarStoreName ?: "",
                                    longitude, latitude
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            R.id.iv_up_car_contact_phone -> {
                if (!upStoreTel.isNullOrEmpty()) {
                    CallUtils.dial(appContext, upStoreTel)
                }
            }
            R.id.tv_up_car_look_detail -> {
                // The store ID travels under the key "store_id" and may be empty or null if no
                // order with that store was bound.
                ARouter.getInstance().build("/choice/shop/detail")
                        .withString("store_id", upStoreId).navigation()
            }
            R.id.iv_repay_car_location -> {
                // Same parsing as the pick-up branch, but it uses the return store's coordinate
                // and name.
                orderMsg?.bookingBackcarStoreCoordinate?.let {
                    val longAndLat = it.split(",")
                    if (longAndLat.size == 2) {
                        try {
                            val latitude = longAndLat[0].toDouble()
                            val longitude = longAndLat[1].toDouble()
                            showNavigationDialog(
                                AmapPoint.create(
                                    orderMsg?.bookingBackcarStoreName ?: "",
                                    longitude, latitude
                                )
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }
            R.id.iv_repay_car_contact_phone -> {
                if (!repayStoreTel.isNullOrEmpty()) {
                    CallUtils.dial(appContext, repayStoreTel)
                }
            }
            R.id.tv_repay_car_look_detail -> {
                ARouter.getInstance().build("/choice/shop/detail")
                        .withString("store_id", repayStoreId).navigation()
            }
        }
    }

    private fun showNavigationDialog(amapPoint: AmapPoint) {
        // The dialog needs a support fragment manager, so a context that is not an
        // AppCompatActivity shows nothing.
        val appCompatActivity: AppCompatActivity? = context as? AppCompatActivity
        appCompatActivity?.let {
            // Skips showing a dialog fragment on an activity that is already finishing or
            // destroyed.
            if (appCompatActivity.isFinishing || appCompatActivity.isDestroyed) {
                return
            }
            if (navigationDialog == null) {
                navigationDialog = NavigationDialog()
            }
            // The point is set before each show, so the reused dialog always carries the store
            // that was just tapped.
            navigationDialog?.setSelectedPoint(amapPoint)
            navigationDialog?.show(
                appCompatActivity.supportFragmentManager
                , "TagCarDetailNavigation"
            )
        }
    }
}
