/*
 * Home screen form for picking rent and return cities, shops and times, built on
 * RentReturnFormBase. onLoadArguments stores the activity's views in the base fields. The
 * overrides supply the home city ids, picker tag and selection action codes. EventBus subscribers
 * on the main thread take shop, city and car-detail results, update shops and times, and ask
 * HomeActivity to reload recommended cars. lastRentCityEvent keeps the latest rent-side city event
 * and is cleared whenever both shops are set together. submitOrder opens the car choice route with
 * the current times and shops.
 */
package com.valronia.main.home

import android.os.Bundle
import android.support.v4.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.example.rentalcarapp.R
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCityFull
import com.valronia.customer.api.event.EventFromShopSelect
import com.valronia.customer.api.event.EventShopPair
import com.valronia.customer.api.format.RentReturnFormBase
import com.valronia.customer.api.format.RentalTimeCalculator
import com.valronia.thirdplatform.amap.AMapManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页取送车日历选择面板
 */
class HomeCalendarPresenter(private val homeActivity: HomeActivity) : RentReturnFormBase(homeActivity) {

    private var lastRentCityEvent: EventCityFull? = null

    /**
     * Each view is looked up by id on the activity and stored in the matching base field. An id
     * missing from the layout leaves that field null.
     */
    override fun onLoadArguments(args: Bundle?) {
        timeContainer = activity.findViewById(R.id.ll_rent_date_time)
        returnTimeContainer = activity.findViewById(R.id.ll_return_date_time)
        confirmView = activity.findViewById(R.id.tv_rent_car_commit)

        rentCityView = activity.findViewById(R.id.tv_rent_city)
        rentStoreView = activity.findViewById(R.id.tv_rent_shop)

        returnCityView = activity.findViewById(R.id.tv_return_city)
        returnStoreView = activity.findViewById(R.id.tv_return_shop)

        rentDateView = activity.findViewById(R.id.tv_rent_month_day)
        rentTimeView = activity.findViewById(R.id.tv_rent_week_time)
        returnDateView = activity.findViewById(R.id.tv_return_month_day)
        returnTimeView = activity.findViewById(R.id.tv_return_week_time)

        durationView = activity.findViewById(R.id.tv_rect_day_count)
    }

    /**
     * 取车/还车门店的二次选择
     *
     * @param event 门店二次筛选出来的结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventShopSelectToHome(event: EventFromShopSelect) {
        // A rent-side choice sets both shops to the picked shop and rebuilds both times.
        // Return-side choices are handled in the second branch.
        when (event.fromInterfaceType) {
            Shop.HOME_RENT_SELECT, Shop.HOME_RENT_SELECT_CITY_AND_SHOP, Shop.HOME_SHOP_SEARCH -> {
                // Clears the saved city event, so getLastRentCityEvent returns null until a new
                // rent city arrives.
                lastRentCityEvent = null
                setShops(event.shopConfig, event.shopConfig)
                val startTime = RentalTimeCalculator.getEarliestPickupTime(rentShop)
                // The return time is derived from the fresh pickup time. The literal "D" matches
                // getCityKey.
                val endTime = RentalTimeCalculator.getReturnTime(returnShop, startTime, "D")
                updateTimes(startTime, endTime)
                // Recommended cars are reloaded for the newly picked shop.
                homeActivity.requestRecommendCars(event.shopConfig)
            }
            Shop.HOME_RETURN_SELECT, Shop.HOME_RETURN_SELECT_CITY_AND_SHOP -> {
                // Return-side choices (12, 14) keep the rent time and only recompute the return
                // time from rentMillis.
                setReturnShop(event.shopConfig)
                //本地重新计算
                returnMillis = RentalTimeCalculator.getReturnTime(returnShop, rentMillis, getCityKey())
                updateReturnTime(returnMillis)
                updateDuration()
            }
        }
    }

    fun getLastRentCityEvent(): EventCityFull? {
        return lastRentCityEvent
    }

    /**
     * 选择城市
     *
     * @param eventHome        选择城市
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventHome: EventCityFull) {
        // A cityId of 1 updates the rent side and is kept for getLastRentCityEvent; any other value
        // only renames the return city.
        if (eventHome.cityId == 1) {
            lastRentCityEvent = eventHome
            setCityName(eventHome.cityName)
            homeActivity.requestRecommendCars(rentShop)
        } else {
            setReturnCityName(eventHome.cityName)
        }
    }

    /**
     * 车详情页刷新首页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCarSelectToHome(event: EventShopPair) {
        lastRentCityEvent = null
        setShops(event.shopFrom, event.shopTo)
        // A missing start or end time from the car detail page is passed as 0.
        updateTimes(event.timeStart ?: 0, event.timeEnd ?: 0)
    }

    override fun getDefaultCityId() = AMapManager.customCityCode

    override fun getDefaultCityName() = AMapManager.getCityName()

    override fun getAmapCode() = AMapManager.getCityCode()

    /**
     * This key is also sent to the car choice route as the rent type in submitOrder.
     */
    override fun getCityKey() = "D"

    override fun getRentCityAction() = Shop.HOME_RENT_SELECT_CITY_AND_SHOP

    override fun getReturnCityAction() = Shop.HOME_RETURN_SELECT_CITY_AND_SHOP

    override fun getRentStoreAction() = Shop.HOME_RENT_SELECT

    override fun getReturnStoreAction() = Shop.HOME_RETURN_SELECT

    override fun getFragmentManager(): FragmentManager = activity.getSupportFragmentManager()

    override fun getPickerTag() = "tag_home_calendar_fragment"

    /**
     * Navigation reads rentMillis, returnMillis, rentShop and returnShop from the form, not from
     * the method's parameters.
     */
    override fun submitOrder(rentType: String, payMethodCode: String, key: String?, rentStoreId: String, pickSource: String?, returnStoreId: String) {
        ARouter.getInstance().build("/choice/car")
                .withString("key_rent_car_type", getCityKey())
                .withLong("extract_car_time", rentMillis)
                .withLong("repay_car_time", returnMillis)
                .withSerializable("extract_shop", rentShop)
                .withSerializable("repay_shop", returnShop).navigation()
    }

    companion object
}
