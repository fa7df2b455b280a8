/*
 * A base class for a rent-and-return form. It holds the chosen pickup and return shops and times
 * in epoch milliseconds, wires click handlers onto views that subclasses supply, and keeps the
 * date, weekday, time and duration labels in step with that state. Subclasses must assign the view
 * fields before calling initialize, because each binder attaches its listener through a safe call
 * and silently skips a null view. initialize restores what saveState wrote, builds the calendar
 * picker once and registers with EventBus. Opening the picker and confirming both pass through
 * isShopUnchanged, which may reset the times and cancel the action.
 */
package com.valronia.customer.api.format

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.AppContext
import com.valronia.core.calendar.PriceCalendarFragment
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.DateFormatter
import com.valronia.customer.api.R
import com.valronia.customer.api.bean.Shop
import org.greenrobot.eventbus.EventBus

abstract class RentReturnFormBase(protected val activity: AppCompatActivity) {

    val selectedRentShop: Shop? get() = rentShop
    val selectedReturnShop: Shop? get() = returnShop
    val selectedRentMillis: Long get() = rentMillis
    val selectedReturnMillis: Long get() = returnMillis
    /**
     * Falls back to the subclass default when there is no shop or its cityId is null or empty:
     * with rentShop null this yields "" and then getDefaultCityId(). The other three city getters
     * work the same way.
     */
    val rentCityId: String get() = rentShop?.cityId.orEmpty().ifEmpty { getDefaultCityId() }
    val rentCityName: String get() = rentShop?.cityName.orEmpty().ifEmpty { getDefaultCityName() }
    val returnCityId: String get() = returnShop?.cityId.orEmpty().ifEmpty { getDefaultCityId() }
    val returnCityName: String get() = returnShop?.cityName.orEmpty().ifEmpty { getDefaultCityName() }

    abstract fun getDefaultCityId(): String
    abstract fun getDefaultCityName(): String
    abstract fun getCityKey(): String
    abstract fun getAmapCode(): String
    abstract fun getRentCityAction(): Int
    abstract fun getRentStoreAction(): Int
    abstract fun getReturnCityAction(): Int
    abstract fun getReturnStoreAction(): Int

    abstract fun onLoadArguments(arguments: Bundle?)
    open fun onShopsChanged() {}
    abstract fun submitOrder(cityKey: String, amapCode: String, rentTime: String?, rentStoreId: String, returnTime: String?, returnStoreId: String)
    abstract fun getFragmentManager(): FragmentManager
    abstract fun getPickerTag(): String

    protected var timeContainer: ViewGroup? = null
    protected var returnTimeContainer: ViewGroup? = null
    protected var rentCityView: TextView? = null
    protected var rentStoreView: TextView? = null
    protected var returnCityView: TextView? = null
    protected var returnStoreView: TextView? = null
    protected var rentDateView: TextView? = null
    protected var rentTimeView: TextView? = null
    protected var returnDateView: TextView? = null
    protected var returnTimeView: TextView? = null
    protected var durationView: TextView? = null
    protected var confirmView: View? = null

    private var timePicker: PriceCalendarFragment? = null
    protected var rentShop: Shop? = null
        private set
    protected var returnShop: Shop? = null
        private set
    /**
     * A value of 0 or less means no time is chosen yet; updateRentTime and updateReturnTime
     * replace it with a computed default.
     */
    protected var rentMillis: Long = 0
    protected var returnMillis: Long = 0

    /**
     * onLoadArguments runs before the binders so the subclass can prepare views first. The restore
     * below then overwrites any shops or times set there whenever args is non-null.
     */
    fun initialize(args: Bundle?) {
        onLoadArguments(args)
        bindRentTimeClick()
        bindReturnTimeClick()
        bindConfirmClick()
        bindRentCityClick()
        bindReturnCityClick()
        bindRentStoreClick()
        bindReturnStoreClick()

        // Missing keys give null shops and 0 times. The labels are not refreshed here.
        if (args != null) {
            rentShop = args.getSerializable("keyRentShop") as Shop?
            returnShop = args.getSerializable("keyReturnShop") as Shop?
            rentMillis = args.getLong("keyRentMillis", 0L)
            returnMillis = args.getLong("keyReturnMillis", 0L)
        }

        val config = OrderConfigManager.getOrderConfig()
        // The guard keeps one picker and one listener for each instance, even if initialize runs
        // again. Pickup runs from 8:30 to 20:00 and return from 8:30 to 20:30; the step, lead time
        // and minimum rent length come from the order config.
        if (timePicker == null) {
            timePicker = PriceCalendarFragment.Builder()
                .setStart(8, 30)
                .setEnd(20, 0)
                .setReturnStart(8, 30)
                .setReturnEnd(20, 30)
                .setStepMinutes(config.defaultTimeIntervalMinutes)
                .setMinAdvanceHours(config.createOrderTimeAndGaincarTimeMinHours)
                .setShowToday(false)
                .setMinRentHours(config.gaincarTimeAndBackcarTimeMinHours)
                .build()
            timePicker?.setOnTimeSelectedListener(object : PriceCalendarFragment.TimeSelectListener {
                override fun onTimeSelected(rentTime: Long, returnTime: Long) {
                    // Stores the picked values and then redraws. updateTimes assigns them again
                    // and swaps a non-positive value for its default.
                    this@RentReturnFormBase.rentMillis = rentTime
                    this@RentReturnFormBase.returnMillis = returnTime
                    updateTimes(rentTime, returnTime)
                }
            })
        }
        // EventBus throws when the same subscriber registers twice, so repeated initialize calls
        // must check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Uses one shop for both ends and computes fresh times from it, so any earlier time selection
     * is dropped.
     */
    fun setRentAndReturnShop(shop: Shop?) {
        rentShop = shop
        returnShop = shop
        rentCityView?.setText(R.string.city_beijing)
        returnCityView?.setText(R.string.city_beijing)
        rentCityView?.text = shop?.cityName ?: AppContext.getString(R.string.city_beijing)
        rentStoreView?.text = shop?.storeName.orEmpty()
        returnCityView?.text = shop?.cityName ?: AppContext.getString(R.string.city_beijing)
        returnStoreView?.text = shop?.storeName.orEmpty()

        val rentTime = RentalTimeCalculator.getEarliestPickupTime(shop)
        // The return default depends on the pickup time just computed, so it must be computed
        // second.
        val returnTime = RentalTimeCalculator.getReturnTime(shop, rentTime, getCityKey())
        updateTimes(rentTime, returnTime)
    }

    /**
     * The picker opens only when both shops are set and the current pickup time still passes
     * isShopUnchanged. Otherwise the times are reset and the user must tap again.
     */
    private fun bindRentTimeClick() {
        timeContainer?.setOnClickListener {
            if (!activity.isFinishing && !activity.isDestroyed) {
                val rent = rentShop
                val returnH = returnShop
                if (rent == null) {
                    Toaster.showShortRes(R.string.api_rent_shop_empty)
                } else if (returnH == null) {
                    Toaster.showShortRes(R.string.api_return_shop_empty)
                } else if (isShopUnchanged(rent)) {
                    // Seeds the picker with the current selection so it opens on those dates.
                    timePicker?.setDateRange(rentMillis, returnMillis)
                    timePicker?.applyTimeStrings(rent.businessHours, returnH.businessHours)
                    timePicker?.show(getFragmentManager(), getPickerTag())
                }
            }
        }
    }

    /**
     * Follows the same path as the rent-time handler and opens the same picker.
     */
    private fun bindReturnTimeClick() {
        returnTimeContainer?.setOnClickListener {
            if (!activity.isFinishing && !activity.isDestroyed) {
                val rent = rentShop
                val returnH = returnShop
                if (rent == null) {
                    Toaster.showShortRes(R.string.api_rent_shop_empty)
                } else if (returnH == null) {
                    Toaster.showShortRes(R.string.api_return_shop_empty)
                } else if (isShopUnchanged(rent)) {
                    timePicker?.setDateRange(rentMillis, returnMillis)
                    timePicker?.applyTimeStrings(rent.businessHours, returnH.businessHours)
                    timePicker?.show(getFragmentManager(), getPickerTag())
                }
            }
        }
    }

    private fun bindConfirmClick() {
        confirmView?.setOnClickListener {
            val rent = rentShop
            val returnH = returnShop
            val rentDate = rentMillis
            val returnDate = returnMillis
            val cKey = getCityKey()

            // Because of the short-circuit &&, isShopUnchanged runs, and may reset the times, only
            // when the period is already valid.
            val isValid = RentTimeValidator.validateRentPeriod(rent, returnH, rentDate, returnDate, cKey)
            if (isValid && isShopUnchanged(rent)) {
                val rentTimeStr = DateFormatter.format(DateFormatter.FORMAT_FULL, null, rentMillis)
                val rentStId = rent?.storeId.orEmpty()
                val retTimeStr = DateFormatter.format(DateFormatter.FORMAT_FULL, null, returnMillis)
                val retStId = returnH?.storeId.orEmpty()
                // Both times are sent in FORMAT_FULL, a missing store id becomes an empty string,
                // and an empty string goes in place of the amap code.
                submitOrder(cKey, "", rentTimeStr, rentStId, retTimeStr, retStId)
            }
        }
    }

    /**
     * Both city views open the same route; only the action code tells the rent choice from the
     * return choice.
     */
    private fun bindRentCityClick() {
        rentCityView?.setOnClickListener {
            ARouter.getInstance().build("/choice/city")
                .withInt("key_action", getRentCityAction()).navigation()
        }
    }

    private fun bindReturnCityClick() {
        returnCityView?.setOnClickListener {
            ARouter.getInstance().build("/choice/city")
                .withInt("key_action", getReturnCityAction()).navigation()
        }
    }

    private fun bindRentStoreClick() {
        rentStoreView?.setOnClickListener {
            val rent = rentShop
            // With no shop chosen yet, tapping the store sends the user to city selection first.
            if (rent == null) {
                ARouter.getInstance().build("/choice/city")
                    .withInt("key_action", getRentCityAction()).navigation()
            } else {
                // Passes the resolved city, which may be the subclass default, so the store list
                // is limited to that city.
                ARouter.getInstance().build("/choice/shop/select")
                    .withInt("key_action", getRentStoreAction())
                    .withString("key_action_amap_code", getAmapCode())
                    .withString("key_action_city_id", rentCityId)
                    .withString("key_action_city_name", rentCityName)
                    .navigation()
            }
        }
    }

    private fun bindReturnStoreClick() {
        returnStoreView?.setOnClickListener {
            val returnH = returnShop
            if (returnH == null) {
                ARouter.getInstance().build("/choice/city")
                    .withInt("key_action", getReturnCityAction()).navigation()
            } else {
                ARouter.getInstance().build("/choice/shop/select")
                    .withInt("key_action", getReturnStoreAction())
                    .withString("key_action_amap_code", getAmapCode())
                    .withString("key_action_city_id", returnCityId)
                    .withString("key_action_city_name", returnCityName)
                    .navigation()
            }
        }
    }

    /**
     * Order matters: the return default reads rentMillis, which updateRentTime sets first, and the
     * duration needs both. For example, updateTimes(0, 0) sets rentMillis to the earliest pickup
     * for rentShop, then sets returnMillis from returnShop, that rentMillis and the city key.
     */
    @SuppressLint("SetTextI18n")
    fun updateTimes(rentTime: Long, returnTime: Long) {
        updateRentTime(rentTime)
        updateReturnTime(returnTime)
        updateDuration()
    }

    @SuppressLint("SetTextI18n")
    private fun updateRentTime(time: Long) {
        rentMillis = time
        if (rentMillis <= 0L) {
            // The earliest pickup fallback is computed from rentShop.
            rentMillis = RentalTimeCalculator.getEarliestPickupTime(rentShop)
        }
        val timeStr = DateFormatter.format(DateFormatter.FORMAT_TIME, null, rentMillis)
        rentDateView?.text = DateFormatter.format(DateFormatter.FORMAT_DATE, null, rentMillis)
        val weekday = DateFormatter.formatWeekday(rentMillis)
        rentTimeView?.text = "$weekday $timeStr"
    }

    @SuppressLint("SetTextI18n")
    protected fun updateReturnTime(time: Long) {
        returnMillis = time
        returnMillis = time
        if (returnMillis <= 0L) {
            returnMillis = RentalTimeCalculator.getReturnTime(returnShop, rentMillis, getCityKey())
        }
        val timeStr = DateFormatter.format(DateFormatter.FORMAT_TIME, null, returnMillis)
        returnDateView?.text = DateFormatter.format(DateFormatter.FORMAT_DATE, null, returnMillis)
        val weekday = DateFormatter.formatWeekday(returnMillis)
        returnTimeView?.text = "$weekday $timeStr"
    }

    /**
     * Passes the return time, the pickup time and the configured threshold to
     * DateFormatter.formatDuration and shows the resulting text.
     */
    protected fun updateDuration() {
        val threshold = OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay
        val duration = DateFormatter.formatDuration(returnMillis, rentMillis, threshold)
        durationView?.text = duration
    }

    /**
     * Updates only the shops and their labels; the times stay as they are. A null shop shows the
     * Beijing string as its city and a null store name.
     */
    fun setShops(rent: Shop?, returnShop: Shop?) {
        this.rentShop = rent
        rentCityView?.text = rent?.cityName ?: AppContext.getString(R.string.city_beijing)
        rentStoreView?.text = rent?.storeName
        this.returnShop = returnShop
        returnCityView?.text = returnShop?.cityName ?: AppContext.getString(R.string.city_beijing)
        returnStoreView?.text = returnShop?.storeName
    }

    protected fun setReturnShop(shop: Shop?) {
        this.returnShop = shop
        returnCityView?.text = shop?.cityName ?: AppContext.getString(R.string.city_beijing)
        returnStoreView?.text = shop?.storeName
    }

    /**
     * A new pickup city clears both shops and both store labels, then rebuilds both times from
     * null shops through updateTimes(0, 0).
     */
    protected fun setCityName(cityName: String) {
        rentCityView?.text = cityName
        returnCityView?.text = cityName
        rentStoreView?.text = ""
        returnStoreView?.text = ""
        rentShop = null
        returnShop = null
        updateTimes(0L, 0L)
    }

    /**
     * Clears only the return shop. The pickup time is kept, and the return time is recomputed only
     * if it is 0 or less; otherwise the existing value is just redrawn.
     */
    protected fun setReturnCityName(cityName: String) {
        returnCityView?.text = cityName
        returnStoreView?.text = ""
        returnShop = null
        updateReturnTime(returnMillis)
        updateDuration()
    }

    // Returns true if the selected rent time is still valid for the shop; otherwise resets both times to defaults.
    private fun isShopUnchanged(rent: Shop?): Boolean {
        // The lead-time check runs first and short-circuits the business-hours check. On failure,
        // pickup is reset to the earliest time for rent, return is recomputed from the return
        // shop, the labels are redrawn and onShopsChanged is called. The method still returns
        // false, so the caller cancels its picker or submit.
        if (RentTimeValidator.validateMinLeadTime(rentMillis) && RentTimeValidator.validateBusinessHours(rent, rentMillis)) {
            return true
        }
        rentMillis = RentalTimeCalculator.getEarliestPickupTime(rent)
        returnMillis = RentalTimeCalculator.getReturnTime(this.returnShop, rentMillis, getCityKey())
        updateTimes(rentMillis, returnMillis)
        onShopsChanged()
        return false
    }

    /**
     * Uses the same keys that initialize reads; a null outState is ignored.
     */
    fun saveState(outState: Bundle?) {
        outState?.putSerializable("keyRentShop", rentShop)
        outState?.putSerializable("keyReturnShop", returnShop)
        outState?.putLong("keyRentMillis", rentMillis)
        outState?.putLong("keyReturnMillis", returnMillis)
    }

    /**
     * Open so that subclasses can add their own cleanup. It should be paired with initialize,
     * which performs the registration.
     */
    open fun unregisterEvents() {
        EventBus.getDefault().unregister(this)
    }
}
