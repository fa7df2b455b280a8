/*
 * Drives the pickup and return form inside the car-select sheet. It supplies the base
 * RentReturnFormBase with this layout's views, city data from AMapManager, and the shop and city
 * action codes. Results of shop and city selection arrive as EventBus events on the main thread
 * and update the shops, times and duration. Confirming does not place an order here: submitOrder
 * posts an EventShopPair carrying the chosen shops and times for other subscribers.
 */
package com.valronia.choice.car

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.valronia.choice.R
import com.valronia.core.calendar.BaseFullBottomSheetFragment
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCityBasic
import com.valronia.customer.api.event.EventFromShopSelect
import com.valronia.customer.api.event.EventShopPair
import com.valronia.customer.api.format.RentReturnFormBase
import com.valronia.customer.api.format.RentalTimeCalculator
import com.valronia.thirdplatform.amap.AMapManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarSelectPresenter(private val fragment: BaseFullBottomSheetFragment, private val rootView: View, private val rentType: String, act : AppCompatActivity) :
        RentReturnFormBase(act) {

    /**
     * Assigns the base class's view fields from rootView, so every view the base form updates
     * comes from this sheet's layout.
     */
    override fun onLoadArguments(savedInstanceState: Bundle?) {
        timeContainer = rootView.findViewById(R.id.ll_rent_date_time)
        returnTimeContainer = rootView.findViewById(R.id.ll_return_date_time)
        confirmView = rootView.findViewById(R.id.tv_rent_car_commit)
        rentCityView = rootView.findViewById(R.id.tv_rent_city)
        rentStoreView = rootView.findViewById(R.id.tv_rent_shop)
        returnCityView = rootView.findViewById(R.id.tv_return_city)
        returnStoreView = rootView.findViewById(R.id.tv_return_shop)
        rentDateView = rootView.findViewById(R.id.tv_rent_month_day)
        rentTimeView = rootView.findViewById(R.id.tv_rent_week_time)
        returnDateView = rootView.findViewById(R.id.tv_return_month_day)
        returnTimeView = rootView.findViewById(R.id.tv_return_week_time)
        durationView = rootView.findViewById(R.id.tv_rect_day_count)
    }

    /**
     * 网点选择完成，返回主页时回调
     *
     * @param event EventFromShopSelect
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShopSelectToHome(event: EventFromShopSelect) {
        // Only the four car-choice types are handled; any other fromInterfaceType is ignored.
        val interfaceType = event.fromInterfaceType
        when (interfaceType){
            Shop.CAR_CHOICE_RENT_SELECT, Shop.CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP -> {
                // A new pickup shop also resets the return shop to the same shop. The pickup time
                // becomes the earliest that shop allows, and the return time is derived from it
                // using rentType.
                setShops(event.shopConfig, event.shopConfig)
                val rentMillis = RentalTimeCalculator.getEarliestPickupTime(rentShop)

                val returnMillis = RentalTimeCalculator.getReturnTime(returnShop, rentMillis, rentType)
                updateTimes(rentMillis, returnMillis)
            }

            Shop.CAR_CHOICE_RETURN_SELECT, Shop.CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP -> {
                // Changing only the return shop keeps the pickup time and recomputes the return
                // time and duration from it. getCityKey() returns rentType, so both branches pass
                // the same key.
                setReturnShop(event.shopConfig)

                returnMillis = RentalTimeCalculator.getReturnTime(returnShop, rentMillis, getCityKey())
                updateReturnTime(returnMillis)
                updateDuration()
            }
        }
    }

    /**
     * 类型为 1 时更新取车城市，否则更新还车城市
     *
     * @param eventHome eventHome
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventHome: EventCityBasic) {
        val cityId = eventHome.cityId
        // Any cityId other than 1, including 0 or negative values, goes to the return city.
        if (cityId == 1) {
            setCityName(eventHome.cityName)
        } else {
            setReturnCityName(eventHome.cityName)
        }
    }

    /**
     * These values are read from AMapManager on each request, so they follow its current city.
     */
    override fun getAmapCode(): String {
        return AMapManager.getCityCode()
    }

    override fun getDefaultCityId(): String {
        return AMapManager.customCityCode
    }

    override fun getDefaultCityName(): String {
        return AMapManager.getCityName()
    }

    override fun getCityKey(): String {
        return rentType
    }

    /**
     * These four codes are the same values onEventShopSelectToHome matches against
     * fromInterfaceType.
     */
    override fun getRentCityAction(): Int {
        return Shop.CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP
    }

    override fun getReturnCityAction(): Int {
        return Shop.CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP
    }

    override fun getRentStoreAction(): Int {
        return Shop.CAR_CHOICE_RENT_SELECT
    }

    override fun getReturnStoreAction(): Int {
        return Shop.CAR_CHOICE_RETURN_SELECT
    }

    /**
     * Uses the sheet's child fragment manager, so the calendar picker is nested inside this
     * fragment.
     */
    override fun getFragmentManager(): FragmentManager {
        return fragment.childFragmentManager
    }

    override fun getPickerTag(): String {
        return "tag_car_select_calendar_fragment"
    }

    /**
     * Nothing extra is done when the shops change.
     */
    override fun onShopsChanged() {
    }

    override fun submitOrder(rentType: String, payMethodCode: String, rentCityId: String?, rentStoreId: String, returnCityId: String?,
                             returnStoreId: String) {
        // The parameters are ignored; the event carries the presenter's current shops and its
        // pickup and return times.
        EventBus.getDefault().post(EventShopPair.create(rentShop, returnShop, rentMillis, returnMillis))
    }
}
