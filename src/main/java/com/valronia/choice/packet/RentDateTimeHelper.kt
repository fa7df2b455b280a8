/*
 * Adapts the shared RentReturnFormBase pickup/return form to one rental-period page. It binds the
 * page's views into the base form. It supplies the packet-rental action codes, rent-type city key
 * and picker tag the base uses. Shop and city selection events from EventBus feed back into the
 * form. Picking a pickup shop resets both shops and both times, while picking a return shop
 * changes only the return side. submitOrder shows a wait dialog, verifies the order, and on
 * success navigates to the car list with the chosen shops and times.
 */
package com.valronia.choice.packet

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.activity.BaseActivity
import com.valronia.activity.BaseFragment
import com.valronia.choice.R
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCityShort
import com.valronia.customer.api.event.EventFromShopSelect
import com.valronia.customer.api.format.Callback
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.RentReturnFormBase
import com.valronia.customer.api.format.RentalTimeCalculator
import com.valronia.thirdplatform.amap.AMapManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RentDateTimeHelper(private val fragment: BaseFragment, private val rootView: View, private val rentType: String, act: AppCompatActivity)
    : RentReturnFormBase(act) {

    /**
     * The bundle is not used here; this only fills the view references that the base form reads.
     */
    override fun onLoadArguments(bundle: Bundle?) {
        timeContainer = rootView.findViewById<ViewGroup>(R.id.ll_rent_date_time)
        returnTimeContainer = rootView.findViewById<ViewGroup>(R.id.ll_return_date_time)
        confirmView = rootView.findViewById<View>(R.id.tv_rent_car_commit)
        rentCityView = rootView.findViewById<TextView>(R.id.tv_rent_city)
        rentStoreView = rootView.findViewById<TextView>(R.id.tv_rent_shop)
        returnCityView = rootView.findViewById<TextView>(R.id.tv_return_city)
        returnStoreView = rootView.findViewById<TextView>(R.id.tv_return_shop)
        rentDateView = rootView.findViewById<TextView>(R.id.tv_rent_month_day)
        rentTimeView = rootView.findViewById<TextView>(R.id.tv_rent_week_time)
        returnDateView = rootView.findViewById<TextView>(R.id.tv_return_month_day)
        returnTimeView = rootView.findViewById<TextView>(R.id.tv_return_week_time)
        durationView = rootView.findViewById<TextView>(R.id.tv_rect_day_count)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShopSelectToHome(event: EventFromShopSelect) {
        val fromInterfaceType = event.fromInterfaceType
        // && binds tighter than ||, so this is true only when fromInterfaceType is one of the two
        // pickup-side codes.
        if (fromInterfaceType != null && fromInterfaceType == Shop.PACKET_RENT_SELECT
                || fromInterfaceType != null && fromInterfaceType == Shop.PACKET_RENT_SELECT_CITY_AND_SHOP) {
            // A new pickup shop also becomes the return shop, so any earlier separate return
            // choice is dropped.
            setShops(event.shopConfig, event.shopConfig)
            val rentMillis = RentalTimeCalculator.getEarliestPickupTime(rentShop)
            // The return time is derived from the pickup time computed just above, so the pickup
            // time must be computed first.
            updateTimes(rentMillis, RentalTimeCalculator.getReturnTime(returnShop, rentMillis, getCityKey()))
        } else if (fromInterfaceType != null && fromInterfaceType == Shop.PACKET_RETURN_SELECT_CITY_AND_SHOP
                || fromInterfaceType != null && fromInterfaceType == Shop.PACKET_RETURN_SELECT) {
            setReturnShop(event.shopConfig)
            // The existing rentMillis is kept; only the return time is recomputed against the new
            // return shop.
            returnMillis = RentalTimeCalculator.getReturnTime(returnShop, rentMillis, getCityKey())
            updateReturnTime(returnMillis)
            // Duration is refreshed because the return time changed.
            updateDuration()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventHome: EventCityShort) {
        // Only cityId 1 updates the pickup city name; any other value, including 0, updates the
        // return city name.
        if (eventHome.cityId == 1) {
            setCityName(eventHome.cityName)
        } else {
            setReturnCityName(eventHome.cityName)
        }
    }

    override fun getDefaultCityId(): String {
        return AMapManager.customCityCode
    }

    override fun getDefaultCityName(): String {
        return AMapManager.getCityName()
    }

    override fun getAmapCode(): String {
        return AMapManager.getCityCode()
    }

    /**
     * The city key is the rent type code given by RentalFragment ("G", "W" or "M"). It feeds the
     * return-time calculation and is passed to the car list.
     */
    override fun getCityKey(): String {
        return rentType
    }

    /**
     * The four action codes returned by these methods are the same ones onEventShopSelectToHome
     * matches, so selection results come back into this form.
     */
    override fun getRentCityAction(): Int {
        return Shop.PACKET_RENT_SELECT_CITY_AND_SHOP
    }

    override fun getReturnCityAction(): Int {
        return Shop.PACKET_RETURN_SELECT_CITY_AND_SHOP
    }

    override fun getRentStoreAction(): Int {
        return Shop.PACKET_RENT_SELECT
    }

    override fun getReturnStoreAction(): Int {
        return Shop.PACKET_RETURN_SELECT
    }

    /**
     * The child fragment manager of the owning fragment is used, so the picker belongs to that
     * page.
     */
    override fun getFragmentManager(): FragmentManager {
        return fragment.childFragmentManager
    }

    /**
     * Including rentType makes the picker tag different for each of the three pages, e.g.
     * "tag_packet_calendar_fragment_W" for the weekly page.
     */
    override fun getPickerTag(): String {
        return "tag_packet_calendar_fragment_$rentType"
    }

    /**
     * The wait dialog is shown only when the host is a BaseActivity. Both callbacks dismiss it
     * only if it is still showing.
     */
    override fun submitOrder(rentType: String, payMethodCode: String, rentCityCode: String?, rentStoreId: String, returnCityCode: String?, returnStoreId: String) {
        if (activity is BaseActivity) {
            (activity as BaseActivity).showWaitDialog(false)
        }
        OrderVerifyHelper.verifyOrder(activity, rentType, payMethodCode, rentCityCode, rentStoreId, returnCityCode, returnStoreId, "", object : Callback {
            override fun onFailure() {
                if (activity is BaseActivity && (activity as BaseActivity).isWaitDialogShowing()) {
                    (activity as BaseActivity).dismissWaitDialog()
                }
            }

            override fun onSuccess() {
                if (activity is BaseActivity && (activity as BaseActivity).isWaitDialogShowing()) {
                    (activity as BaseActivity).dismissWaitDialog()
                }
                // The car list receives getCityKey() rather than the rentType parameter, together
                // with the form's current times and shops.
                ARouter.getInstance().build("/choice/car")
                        .withString("key_rent_car_type", getCityKey())
                        .withLong("extract_car_time", rentMillis)
                        .withLong("repay_car_time", returnMillis)
                        .withSerializable("extract_shop", rentShop)
                        .withSerializable("repay_shop", returnShop)
                        .navigation()
            }

        })
    }

    companion object {

    }
}
