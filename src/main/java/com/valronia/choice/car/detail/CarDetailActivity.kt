/*
 * Shows one car model's details and a price calendar, and lets the user pick pickup and return
 * times before verifying the order and routing to order confirmation. initView reads shops, config
 * and times from the intent, or the times from saved state on recreation. It then starts the
 * presenter's two loads and builds a PriceCalendarFragment whose selections write back into
 * firstMillis and lastMillis. Those two fields are the shared state: the inline PriceCalendarView,
 * the dialog, validateRentTime and the reserve flow all read them. The presenter answers through
 * showCarDetail and showPrices, which fill the spec fields and push the price map to both
 * calendars.
 */
package com.valronia.choice.car.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.calendar.PriceCalendarFragment
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.glide.GlideLoader
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.DateFormatter
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.pricecalendar.PriceCalendarView
import com.valronia.customer.api.ResourceIds
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.format.Callback
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.RentTimeValidator
import com.valronia.customer.api.format.RentalTimeCalculator
import java.util.Calendar
import java.util.HashMap
import java.util.TimeZone

/**
 * Registered under this router path; initView reads the extras extract_shop, repay_shop,
 * car_config, model_id, car_level_id, key_rent_car_type, extract_car_time and repay_car_time.
 */
@Route(path = "/choice/car/detail")
class CarDetailActivity : MvpActivity<CarDetailPresenter>(), View.OnClickListener, CarDetailView2 {
    private var pickupShop: Shop? = null
    private var returnShop: Shop? = null
    private var carConfig: CarConfig? = null
    /**
     * Pickup time in epoch milliseconds, 0 when the intent carries none; it and lastMillis change
     * from the dialog listener and from validateRentTime and are saved across recreation.
     */
    private var firstMillis = 0L//取车时间
    private var lastMillis = 0L //还车时间
    /**
     * These defaults last only until initView overwrites all three with intent extras, which can
     * make them null.
     */
    private var rentCarType : String? = "D"
    private var carLevelId  : String? = "" //车等级
    private var modelId     : String? = "" //车型

    /**
     * Built once in initView and reused, so prices delivered later by showPrices reach the same
     * dialog the modify button shows.
     */
    private var calendarDialog: PriceCalendarFragment? = null


    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_car_detail)
        // On recreation the saved times win over the intent so a changed selection is kept, while
        // every other field is reread from the intent.
        if (savedInstanceState != null) {
            firstMillis = savedInstanceState.getLong("keyFirstMillis", firstMillis)
            lastMillis = savedInstanceState.getLong("keyLastMillis", lastMillis)
        } else {
            firstMillis = intent.getLongExtra("extract_car_time", 0)
            lastMillis = intent.getLongExtra("repay_car_time", 0)
        }
        rentCarType = intent.getStringExtra("key_rent_car_type")  //获取租车类型
        carLevelId = intent.getStringExtra("car_level_id")        //获取车等级id
        modelId = intent.getStringExtra("model_id")               //获取车型id
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?
        pickupShop = intent.getSerializableExtra("extract_shop") as Shop?
        returnShop = intent.getSerializableExtra("repay_shop") as Shop?

        if (returnShop == null || pickupShop == null) {
            // The reserve flow and the calendar setup both need the two shops, so the page closes
            // at once if either extra is missing.
            finish()
            return
        }

        // Without a network nothing is requested, and the config card, calendar card and reserve
        // button are hidden behind a network error view; with a network, both loads start unless
        // modelId is the empty string.
        if (NetworkUtils.isNetworkConnected(this@CarDetailActivity)) {
            if (!modelId.equals("")) {
                presenter.loadCarConfig(modelId)
                presenter.loadPriceMap(modelId, carLevelId.toString(), pickupShop?.cityId.toString())
            }
        } else {
            findViewById<View>(R.id.card_view_car_config).visibility = View.GONE
            findViewById<View>(R.id.card_view_calendar).visibility = View.GONE
            findViewById<View>(R.id.btn_now_reserve).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(R.id.ll_root_group), 5).showNetworkError()
        }

        initListeners()

        val priceCalendarView = findViewById<PriceCalendarView>(R.id.price_calendar_view_car_detail)
        // Draws the inline calendar with the current selection before any prices arrive;
        // showPrices calls setData again later with the map.
        priceCalendarView?.setData(null, isBeforeCutoff, firstMillis, lastMillis)

        // 初始化日历
        val config = OrderConfigManager.getOrderConfig()
        // Fixed hours of 8:30 to 20:00 for pickup and 8:30 to 20:30 for return, with step, minimum
        // lead and minimum rent length taken from the order config.
        calendarDialog = PriceCalendarFragment.Builder()
                .setStart(8, 30)                                       //开始营业时间
                .setEnd(20, 0)                                         //结束营业时间
                .setReturnStart(8, 30)
                .setReturnEnd(20, 30)
                .setStepMinutes(config.defaultTimeIntervalMinutes)     //步长
                .setMinAdvanceHours(config.createOrderTimeAndGaincarTimeMinHours)     //最小选车时间
                .setShowToday(true)
                .setMinRentHours(config.gaincarTimeAndBackcarTimeMinHours)  //最小租车时间
                .build()


        val start: String? = pickupShop?.businessHours
        val end: String? = returnShop?.businessHours
        // Shop business hours are applied only when both shops provide them; otherwise the
        // builder's fixed hours stand.
        if (start != null && end != null) {
            calendarDialog?.applyTimeStrings(start, end) //处理营业时间的;
        }

        calendarDialog?.setOnTimeSelectedListener(object : PriceCalendarFragment.TimeSelectListener {
            override fun onTimeSelected(rentTime: Long, returnTime: Long) {
                Logger.info("CarDetailActivity", "start::: rent::::" + DateFormatter.format(DateFormatter.FORMAT_LOG_TIME, TimeZone.getDefault(), rentTime))
                Logger.info("CarDetailActivity", "start::: return::::" + DateFormatter.format(DateFormatter.FORMAT_LOG_TIME, TimeZone.getDefault(), returnTime))
                // Storing the chosen times first means the reserve button and the next dialog
                // opening use this range; the inline calendar is then moved to match.
                this@CarDetailActivity.firstMillis = rentTime
                this@CarDetailActivity.lastMillis = returnTime
                val priceCalendarView = findViewById<PriceCalendarView>(R.id.price_calendar_view_car_detail)
                priceCalendarView?.selectRange(rentTime, returnTime, true)
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putLong("keyFirstMillis", firstMillis)
        outState?.putLong("keyLastMillis", lastMillis)
        super.onSaveInstanceState(outState)
    }

    private fun initListeners() {
        findViewById<View>(R.id.btn_now_reserve).setOnClickListener(this)
        findViewById<View>(R.id.tv_price_calendar_modify).setOnClickListener(this)
        findViewById<TopView>(R.id.top_view_car_detail).setLeftImageClickListener {
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        val id = v.id
        when (id) {
            R.id.btn_now_reserve -> { // 校验后跳转下单确认页
                // Copied to locals so the times that are verified are the same ones routed on
                // success, even if the fields change while the request runs.
                val keyFirstMillis = this@CarDetailActivity.firstMillis  //取车的时间戳
                val keyLastMillis = this@CarDetailActivity.lastMillis    //还车的时间戳

                if (RentTimeValidator.validateOrder(pickupShop,returnShop, keyFirstMillis, keyLastMillis, "D")) {
                    // The wait dialog appears only after local validation passes, and both
                    // callback paths dismiss it.
                    showWaitDialog(false)
                    // Both times go out as order times (FORMAT_ORDER), as on the other verify paths.
                    OrderVerifyHelper.verifyOrder(this, rentCarType, "", DateFormatter.format(DateFormatter.FORMAT_ORDER, null, keyFirstMillis), pickupShop?.storeId, DateFormatter.format(DateFormatter.FORMAT_ORDER, null, keyLastMillis), returnShop?.storeId, carConfig?.modelId, object : Callback {
                        override fun onSuccess() {
                            dismissWaitDialog()
                            // A missing level id stops navigation after the dialog is dismissed,
                            // leaving the user on this page with only a log entry.
                            if (carLevelId.isNullOrEmpty()) {
                                Logger.debugWithTag("CarDetailActivity", "mCarLevelId 异常")
                                return
                            }
                            //路由,传递数据
                            ARouter.getInstance().build("/order/confirm")
                                    .withString("key_rent_car_type", rentCarType)         //租车类型
                                    .withSerializable("extract_shop", pickupShop)         //取车门店
                                    .withSerializable("repay_shop", returnShop)           //还车门店
                                    .withSerializable("car_config", carConfig)            //车型信息
                                    .withLong("extract_car_time", keyFirstMillis)         //取车时间
                                    .withLong("repay_car_time", keyLastMillis)            //还车时间
                                    .withString("car_level_id", carLevelId)
                                    .navigation()
                        }

                        override fun onFailure() {
                            dismissWaitDialog()
                        }
                    })

                }
            }

            R.id.tv_price_calendar_modify -> { //修改取还车时间

                if (!isClickAllowed()) {
                    return
                }

                if (pickupShop == null) {
                    Toaster.showShortRes(ResourceIds.StringResourceIds.api_rent_shop_empty)
                    return
                }

                if (returnShop == null) {
                    Toaster.showShortRes(ResourceIds.StringResourceIds.api_return_shop_empty)
                    return
                }

                // An invalid pickup time resets the selection and blocks the dialog for this tap;
                // the user sees the corrected range and must tap again.
                if (!validateRentTime(pickupShop!!)) {
                    return
                }
                // Seeding the dialog with the current range before showing makes it open on what
                // the inline calendar displays.
                calendarDialog?.setDateRange(firstMillis, lastMillis)
                calendarDialog?.show(supportFragmentManager, "tagPriceCalendarFragment")
            }
        }
    }

    /**
     * Returns true when firstMillis meets the minimum lead time and the shop is open then.
     * Otherwise it moves firstMillis to the shop's earliest pickup time, derives lastMillis from
     * that using type D and the return shop, and redraws the inline range.
     */
    private fun validateRentTime(shop: Shop): Boolean {
        val validator = RentTimeValidator
        val calculator = RentalTimeCalculator

        if (!validator.validateMinLeadTime(firstMillis) || !calculator.isOpenAtTime(firstMillis, shop.businessHours)) {
            Toaster.showShortRes(ResourceIds.StringResourceIds.text_rent_time_not_business_time)
            firstMillis = calculator.getEarliestPickupTime(shop)
            lastMillis = calculator.getReturnTime(returnShop, firstMillis, "D")
            val priceCalendarView = findViewById<PriceCalendarView>(R.id.price_calendar_view_car_detail)
            priceCalendarView?.selectRange(firstMillis, lastMillis, true)
            return false
        }
        return true
    }

    /**
     * Called by the presenter with the loaded config; a null config leaves the name, gearbox and
     * displacement texts empty.
     */
    override fun showCarDetail(config: CarConfig?) {
        //车型图
        GlideLoader.loadImage(this, config?.pictureUrl, R.drawable.image_place_holder, findViewById<ImageView>(R.id.iv_car_cover), 4)
        //车型名字
        findViewById<TextView>(R.id.tv_car_name).setText(config?.modelName)
        //变速箱
        findViewById<TextView>(R.id.tv_gear_type).setText(config?.gearboxType)
        //燃油
        findViewById<TextView>(R.id.tv_oil_type).setText(String.format(resources.getString(R.string.choice_oil_x), config?.oilNo))
        //油箱容量
        findViewById<TextView>(R.id.tv_max_oil_volume).setText(String.format(resources.getString(R.string.choice_fuel_volume), config?.fuelVolume))
        //排量
        findViewById<TextView>(R.id.tv_displacement).setText(config?.outputVolume)
        //座椅
        findViewById<TextView>(R.id.tv_max_seat).setText(String.format(resources.getString(R.string.choice_passenger_count), config?.passengerCount))
    }

    override fun showPrices(priceMap: HashMap<String, Int>?) {
        // The price response can arrive after the page has gone away, so it is dropped when
        // isAlive() reports false.
        if (!isAlive()) {
            return
        }
        // The same map feeds both the dialog and the inline calendar, so they show identical
        // prices.
        calendarDialog?.setPrices(priceMap)

        val priceCalendarView = findViewById<PriceCalendarView>(R.id.price_calendar_view_car_detail)
        priceCalendarView?.setData(priceMap, isBeforeCutoff, firstMillis, lastMillis)
    }

    /**
     * True while the current time is before today's cutoff from cutoffCalendar; passed to the
     * inline calendar on every setData call.
     */
    private val isBeforeCutoff: Boolean
        get() {
            val now = Calendar.getInstance()
            return now.before(cutoffCalendar)
        }

    // 取车门店营业结束时间减去最小提前小时数
    private val cutoffCalendar: Calendar
        get() {
            // Starts from now and replaces only hour and minute, taken from the part of
            // businessHours after the dash; for example, 08:30-20:00 with a 2 hour minimum lead
            // gives today at 18:00. With no hours, or if parsing throws, the calendar is returned
            // unchanged.
            val cutoffCalendar = Calendar.getInstance()
            if (pickupShop != null && pickupShop!!.businessHours != null) {
                try {
                    val times = pickupShop!!.businessHours!!.split("-")
                    val endTime = times[1]
                    val timeSegs = endTime.split(":")
                    val endHour = Integer.parseInt(timeSegs[0])
                    val endMinute = Integer.parseInt(timeSegs[1])
                    cutoffCalendar.set(Calendar.HOUR_OF_DAY, endHour - OrderConfigManager.getOrderConfig().createOrderTimeAndGaincarTimeMinHours)
                    cutoffCalendar.set(Calendar.MINUTE, endMinute)
                } catch (ex: Exception) {
                    return cutoffCalendar
                }

            }
            return cutoffCalendar
        }

    companion object
}
