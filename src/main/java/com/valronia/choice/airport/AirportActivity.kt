/*
 * Lets the user pick a shop in one city for a rental time window, then opens car selection with
 * that shop as both pickup and return point. Intent extras supply the city and both times, and
 * when no pickup time is given the times are computed. The presenter loads shops and hands them
 * back through showShops, which fills ShopAdapter or shows the shared empty view. The calendar
 * dialog overwrites both times and redraws the header. EventBus events either switch the city and
 * reload shops, or close the screen; registration in initView is paired with unregistration in
 * onDestroy.
 */
package com.valronia.choice.airport

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R as R2
import com.valronia.core.calendar.PriceCalendarFragment
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.widget.TopView
import com.valronia.core.widget.decoration.DivisionLineDecoration
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCityRef
import com.valronia.customer.api.event.EventSignal
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.customer.api.format.RentTimeValidator
import com.valronia.customer.api.format.RentalTimeCalculator
import com.valronia.list.adapter.BaseListAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 机场选点
 */
@Route(path = "/choice/airport")
class AirportActivity : MvpActivity<AirportPresenter>(), View.OnClickListener,
    BaseListAdapter.ItemClickListener<Shop>, AirportView {

    private var shopAdapter: ShopAdapter? = null
    private var emptyController: EmptyView? = null
    /**
     * A null or empty id read from the intent makes initView finish the screen before any loading.
     */
    private var cityId: String? = ""
    private var cityName: String? = ""
    private var amapCode: String? = ""
    /**
     * Pickup and return times in milliseconds; they are nullable, so every reader falls back to 0
     * or bails out.
     */
    private var extractCarTime: Long? = 0
    private var repayCarTime: Long? = 0
    private var calendarDialog: PriceCalendarFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R2.layout.choice_activity_airport_metro)
        registerEventBus()

        cityId = intent.getStringExtra("key_action_city_id")
        cityName = intent.getStringExtra("key_action_city_name")
        amapCode = intent.getStringExtra("key_action_amap_code")

        extractCarTime = intent.getLongExtra("extract_car_time", 0)
        repayCarTime = intent.getLongExtra("repay_car_time", 0)
        // Only the pickup time is checked. A zero pickup time replaces both times, while a nonzero
        // pickup time with a zero return time keeps the zero return time.
        if (0L == extractCarTime) {
            extractCarTime = RentalTimeCalculator.getEarliestPickupTime(null)
            // The return time is derived from the computed pickup time, using the same type string
            // that onItemClick later sends as key_rent_car_type.
            repayCarTime = RentalTimeCalculator.getReturnTime(null, extractCarTime?: 0, "D")
        }

        // This runs after registerEventBus, so finishing here still relies on onDestroy to
        // unregister.
        if (cityId.isNullOrEmpty()) {
            finish()
            return
        }

        // 展示网点
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            // The same filter string is sent again when the city changes in onEventOnlySelectCity.
            presenter.loadShops("1,2,3", cityId)
        } else {
            // When offline, the list card is hidden and the empty view is created once and stored,
            // so showShops and later events reuse the same instance.
            findViewById<CardView>(R2.id.card_view_shop_list).visibility = View.GONE
            (emptyController ?: EmptyView(layoutInflater, findViewById(R2.id.ll_root_group), EmptyView.TYPE_SEARCH_CITY).also { emptyController = it }).showNetworkError()
        }

        val config = OrderConfigManager.getOrderConfig()
        // Both the pickup and return windows span the whole day, while the step, minimum advance
        // and minimum rent length come from the order config.
        calendarDialog = PriceCalendarFragment.Builder()
            .setStart(0, 0)
            .setEnd(24, 0)
            .setReturnStart(0, 0)
            .setReturnEnd(24, 0)
            .setStepMinutes(config.defaultTimeIntervalMinutes)
            .setMinAdvanceHours(config.createOrderTimeAndGaincarTimeMinHours)
            .setShowToday(false)
            .setMinRentHours(config.gaincarTimeAndBackcarTimeMinHours)
            .build()

        calendarDialog?.applyTimeStrings("00:00-23:59", "00:00-23:59")

        // Each selection replaces both times at once, so the header never mixes an old pickup time
        // with a new return time.
        calendarDialog?.setOnTimeSelectedListener(object : PriceCalendarFragment.TimeSelectListener {
            override fun onTimeSelected(rentMillis: Long, returnMillis: Long) {
                Logger.debugWithTag("AirportActivity", "rentMillis---$rentMillis // returnMills---$returnMillis")

                // 更新所选时间并刷新时间显示
                extractCarTime = rentMillis
                repayCarTime = returnMillis

                refreshTimeViews()
            }
        })

        findViewById<TextView>(R2.id.tv_now_city).text = cityName

        // This first draw shows either the intent times or the computed defaults.
        refreshTimeViews()
        initListeners()
        initRecyclerView()
    }

    @SuppressLint("SetTextI18n")
    private fun refreshTimeViews() {
        val rentTime = extractCarTime ?: 0L
        val returnTime = repayCarTime ?: 0L
        val startDateStr = DateFormatter.format(DateFormatter.FORMAT_DATE, null, rentTime)
        val endDateStr = DateFormatter.format(DateFormatter.FORMAT_DATE, null, returnTime)
        // formatWeekday fills startTimeStr and the time format fills startWeekStr, so the
        // definite-time text reads weekday first, then clock time; the return side does the same.
        val startTimeStr = DateFormatter.formatWeekday(rentTime)
        val startWeekStr = DateFormatter.format(DateFormatter.FORMAT_TIME, null, rentTime)
        val endTimeStr = DateFormatter.formatWeekday(returnTime)
        val endWeekStr = DateFormatter.format(DateFormatter.FORMAT_TIME, null, returnTime)
        // The duration text is built from the return and pickup times plus the config threshold
        // that decides when extra hours count as a whole day.
        val interval = DateFormatter.formatDuration(
            returnTime, rentTime, OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay
        )
        findViewById<TextView>(R2.id.tv_start_date)!!.setText(startDateStr)
        findViewById<TextView>(R2.id.tv_start_definite_time)!!.setText("$startTimeStr $startWeekStr")
        findViewById<TextView>(R2.id.tv_time_between)!!.setText(interval)
        findViewById<TextView>(R2.id.tv_end_date)!!.setText(endDateStr)
        findViewById<TextView>(R2.id.tv_end_definite_time)!!.setText("$endTimeStr $endWeekStr")
    }

    private fun initListeners() {
        findViewById<TopView>(R2.id.top_view_back_title)!!.setLeftImageClickListener { finish() }
        findViewById<TextView>(R2.id.tv_now_city).setOnClickListener(this)
        findViewById<LinearLayout>(R2.id.ll_extract_car_time).setOnClickListener(this)
        findViewById<LinearLayout>(R2.id.ll_repay_car_time).setOnClickListener(this)
    }

    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DivisionLineDecoration(resources.getDrawable(R2.drawable.shape_division_line_ffcacaca))
        val rvShop = findViewById<RecyclerView>(R2.id.recycler_city_shop)
        rvShop.addItemDecoration(itemDecoration)
        rvShop.layoutManager = layoutManager
        shopAdapter = ShopAdapter(this)
        rvShop.adapter = shopAdapter
        shopAdapter?.setListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // This opens the city route in only-select mode. The screen changes city only when an
            // EventCityRef arrives.
            R2.id.tv_now_city -> ARouter.getInstance().build("/choice/city").withInt("key_action", Shop.ACTION_ONLY_SELECT_CITY).navigation()

            R2.id.ll_extract_car_time, R2.id.ll_repay_car_time -> {
                // If either time is null, nothing opens. Both time rows open the same dialog,
                // preset to the current range.
                val currentRentTime = extractCarTime ?: return
                val currentReturnTime = repayCarTime ?: return
                calendarDialog?.setDateRange(currentRentTime, currentReturnTime)
                calendarDialog?.show(getSupportFragmentManager(), "tag_airport_calendar")
            }
        }
    }

    override fun onItemClick(position: Int, item: Shop) {
        val rentTime = extractCarTime ?: 0L
        val returnTime = repayCarTime ?: 0L
        // The chosen shop's business hours are checked against both times. If the check fails,
        // nothing happens here.
        if (RentTimeValidator.validateRentRange(rentTime, returnTime, item.businessHours)) {
            // One shop is passed as both extract_shop and repay_shop, and the flag from_airport is
            // set.
            ARouter.getInstance()
                .build("/choice/car")
                .withString("key_rent_car_type", "D")
                .withString("key_action_city_id", cityId)
                .withString("key_action_city_name", cityName)
                .withString("key_action_amap_code", amapCode)
                .withLong("extract_car_time", rentTime)
                .withLong("repay_car_time", returnTime)
                .withSerializable("extract_shop", item)
                .withSerializable("repay_shop", item)
                .withBoolean("from_airport", true)
                .navigation()
        }
    }

    override fun showShops(shops: ArrayList<Shop>?) {
        // Created once and reused by later results and by the offline paths.
        if (emptyController == null) {
            emptyController = EmptyView(layoutInflater, findViewById(R2.id.ll_root_group), EmptyView.TYPE_SEARCH_CITY)
        }
        findViewById<TextView>(R2.id.tv_now_city).setText(cityName)
        // A null or empty result hides the card and shows the empty state; a non-empty one
        // replaces the adapter's items.
        if (CollectionUtils.isNotEmpty(shops)) {
            findViewById<CardView>(R2.id.card_view_shop_list).visibility = View.VISIBLE
            shopAdapter?.setItems(shops)
            emptyController?.hide()
        } else {
            findViewById<CardView>(R2.id.card_view_shop_list).visibility = View.GONE
            emptyController?.showEmpty()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    //----------------------------------------------------------------------------------------------
    // On Event
    //----------------------------------------------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOnlySelectCity(event: EventCityRef) {
        if (NetworkUtils.isNetworkConnected(this)) {
            // The name changes now but is shown only when shops arrive; id and code go on to car selection.
            cityName = event.cityName
            cityId = event.cityId
            amapCode = event.amapCode
            showWaitDialog(true)
            // Shops are loaded for the new city id, the same value just stored in cityId.
            presenter.loadShops("1,2,3", event.cityId)
        } else {
            findViewById<CardView>(R2.id.card_view_shop_list).visibility = View.GONE
            (emptyController ?: EmptyView(layoutInflater, findViewById(R2.id.ll_root_group), EmptyView.TYPE_SEARCH_CITY).also { emptyController = it }).showNetworkError()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOrderConfirmToPay(event: EventSignal) {
        // Any EventSignal closes the screen, whatever the event holds.
        finish()
    }
}
