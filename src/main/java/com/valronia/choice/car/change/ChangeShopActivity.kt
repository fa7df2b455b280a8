/*
 * Shows the chosen car configuration and the rental window, and lists the shops where that car can
 * be picked up. initView reads the car, shops, level and timestamps from the intent. When online
 * it shows the wait dialog and asks ChangeShopPresenter for shops, which come back through
 * showShops; when offline it hides the cards and shows a network error. Tapping a shop checks the
 * times against the shop's business hours, verifies the order, then routes to the order confirm
 * page and closes. Any EventSignal posted on EventBus also closes the page, and the subscription
 * runs from initView to onDestroy.
 */
package com.valronia.choice.car.change

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.glide.GlideLoader
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.decoration.DivisionLineDecoration
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventSignal
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.RentTimeValidator
import com.valronia.customer.api.format.Callback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 车辆详情（图片 库存网点列表）
 */
@Route(path = "/choice/car/change/shop")
class ChangeShopActivity : MvpActivity<ChangeShopPresenter>(), BaseListAdapter.ItemClickListener<Shop>, CarChangeView {

    companion object

    /**
     * The "D" default is replaced in initView by the intent extra, which is null when the extra is
     * missing.
     */
    private var rentCarType //租车方式
            : String? = "D"
    private var carConfig //选车车辆信息
            : CarConfig? = null
    /**
     * Sent to the shop query and passed on to the order confirm page.
     */
    private var carLevelId: String? = ""

    /**
     * The pickup shop supplies the city name, city id and coordinates for the query; the return
     * shop is only passed on, unchanged.
     */
    private var extractShop: Shop? = null
    private var repayShop: Shop? = null

    private var shopListAdapter: ShopAdapter? = null
    private var carModelName: String? = ""
    private var nowCity: String? = ""
    /**
     * These defaults are overwritten from the intent data in initView, possibly with null.
     */
    private var cityId: String? = "0"
    private var modelId: String? = "0"
    private var location: String? = "0"

    /**
     * Timestamps from the intent, 0 when an extra is missing; they are formatted differently for
     * the query, the header and the order.
     */
    private var extractCarTime: Long? = 0
    private var repayCarTime: Long? = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_change_shop)
        // Registration comes before the early finish, so onDestroy's unregister always has a
        // matching registration.
        registerEventBus()
        rentCarType = intent.getStringExtra("key_rent_car_type")
        carConfig = intent.getSerializableExtra("car_config") as CarConfig?
        extractShop = intent.getSerializableExtra("extract_shop") as Shop?
        repayShop = intent.getSerializableExtra("repay_shop") as Shop?
        carLevelId = intent.getStringExtra("car_level_id")
        extractCarTime = intent.getLongExtra("extract_car_time", 0)
        repayCarTime = intent.getLongExtra("repay_car_time", 0)
        // The page closes only when both are missing; if just one is present, the rest runs with
        // safe calls and shows empty or null values.
        if (carConfig == null && extractShop == null) {
            finish()
            return
        }

        nowCity = extractShop?.cityName
        cityId = extractShop?.cityId
        // Builds "longitude,latitude"; for example 121.4 and 31.2 give "121.4,31.2". The query
        // below rebuilds the same string inline.
        location = StringBuilder().append(extractShop?.longitude).append(',').append(extractShop?.latitude).toString()
        carModelName = carConfig?.modelName
        modelId = carConfig?.modelId
        val format = DateFormatter.FORMAT_QUERY
        // The query takes both times as FORMAT_QUERY strings, not as raw timestamps.
        val extraCarTimeFormat = DateFormatter.format(format, null, extractCarTime ?: 0)
        val repayCarTimeFormat = DateFormatter.format(format, null, repayCarTime ?: 0)
        //判断是否有网络
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            presenter.loadShops(StringBuilder().append(extractShop?.longitude).append(',').append(extractShop?.latitude).toString(), cityId, extraCarTimeFormat, repayCarTimeFormat,
                    modelId, carLevelId, rentCarType)
        } else {
            // Offline, both cards are hidden and the empty view takes over rl_root_group; nothing
            // in this code retries the load.
            findViewById<CardView>(R.id.card_view_head_car_config).visibility = View.GONE
            findViewById<CardView>(R.id.card_view_shop_list).visibility = View.GONE
            EmptyView(getLayoutInflater(), findViewById<ViewGroup>(R.id.rl_root_group), 5).showNetworkError()
        }

        // These run in both branches, so the header and the list adapter are set up even when the
        // cards are hidden.
        bindCarInfo()
        initListener()
        initShopList()
    }

    @SuppressLint("SetTextI18n")
    private fun bindCarInfo() {
        //显示车辆图片
        GlideLoader.load(this@ChangeShopActivity, carConfig?.pictureUrl, R.drawable.image_place_holder,
                findViewById<ImageView>(R.id.iv_car_cover), 4)
        //显示车型配置
        val gearboxType = carConfig?.gearboxType ?: ""
        // passengerCount fills the resource's placeholder; the gearbox and output volume fall back
        // to empty strings when missing.
        val passengerCount = String.format(resources.getString(R.string.choice_car_passenger_count), carConfig?.passengerCount)
        val outputVolume = carConfig?.outputVolume ?: ""
        val s = StringBuilder().append(gearboxType).append(' ').append(passengerCount).append(' ').append(outputVolume).toString()
        val startTimeStamp = extractCarTime ?: 0
        val endTimeStamp = repayCarTime ?: 0
        val startDate = DateFormatter.format(DateFormatter.FORMAT_DATE, null, startTimeStamp)
        val endDate = DateFormatter.format(DateFormatter.FORMAT_DATE, null, endTimeStamp)
        val startDefiniteReadableDate = DateFormatter.formatWeekday(startTimeStamp)
        val startDefiniteTime = DateFormatter.format(DateFormatter.FORMAT_TIME, null, startTimeStamp)
        val endDefiniteReadableDate = DateFormatter.formatWeekday(endTimeStamp)
        val endDefiniteTime = DateFormatter.format(DateFormatter.FORMAT_TIME, null, endTimeStamp)
        // The end time comes first and the start second, with a threshold from the order config
        // that decides when extra hours count as a day.
        val hoursDuration = DateFormatter.formatDuration(endTimeStamp, startTimeStamp, OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay)

        findViewById<TextView>(R.id.tv_car_name).text = carModelName
        findViewById<TextView>(R.id.tv_car_deploy_msg).text = s
        findViewById<TextView>(R.id.tv_now_city).text = nowCity
        findViewById<TextView>(R.id.tv_start_date).text = startDate
        findViewById<TextView>(R.id.tv_start_definite_time).text = startDefiniteReadableDate + " " + startDefiniteTime
        findViewById<TextView>(R.id.tv_time_between).text = hoursDuration
        findViewById<TextView>(R.id.tv_end_date).text = endDate
        findViewById<TextView>(R.id.tv_end_definite_time).text = endDefiniteReadableDate + " " + endDefiniteTime
    }


    /**
     * 初始化可选网点列表
     */
    private fun initShopList() {
        // A vertical list, with a divider drawn between rows by the decoration.
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val itemDecoration: DivisionLineDecoration = DivisionLineDecoration(resources.getDrawable(R.drawable.shape_division_line_ffcacaca))
        val choiceShopRecyclerView = findViewById<RecyclerView>(R.id.recycler_same_city_shop)
        //item分割
        choiceShopRecyclerView.addItemDecoration(itemDecoration)
        choiceShopRecyclerView.layoutManager = layoutManager
        shopListAdapter = ShopAdapter(this)
        choiceShopRecyclerView.adapter = shopListAdapter
        // Row taps come back to this activity's onItemClick.
        shopListAdapter?.setListener(this)
    }

    private fun initListener() {
        findViewById<TopView>(R.id.top_view_car_detail).setLeftImageClickListener { finish() }
    }

    override fun showShops(shops: ArrayList<Shop>?) {
        // A null or empty result hides the list card and puts the empty view into ll_root_group, a
        // different root from the offline path.
        if (CollectionUtils.isNotEmpty(shops)) {
            shopListAdapter?.setItems(shops)
        } else {
            findViewById<CardView>(R.id.card_view_shop_list).visibility = View.GONE
            EmptyView(getLayoutInflater(), findViewById<ViewGroup>(R.id.ll_root_group), EmptyView.TYPE_SEARCH_SOME_CITY_SHOP).showEmpty()
        }
    }

    /** 选择某个网点 */
    override fun onItemClick(position: Int, item: Shop) {
        val extractCarTimeMillis = extractCarTime ?: 0
        val repayCarTimeMillis = repayCarTime ?: 0

        // 验证取还车时间，是否在可租赁时间范围内
        if (!RentTimeValidator.validateRentRange(extractCarTimeMillis, repayCarTimeMillis, item.businessHours)) {
            // Leaves before the wait dialog is shown, so nothing is left to dismiss.
            return
        }

        // These local strings shadow the fields with the same names; the order check gets
        // FORMAT_ORDER strings, while the confirm page later gets the raw timestamps.
        val extractCarTime = DateFormatter.format(DateFormatter.FORMAT_ORDER, null, extractCarTimeMillis)
        val extractShopId = item.storeId
        val repayCarTime = DateFormatter.format(DateFormatter.FORMAT_ORDER, null, repayCarTimeMillis)

        // Only the pickup shop is replaced by the tapped shop; the return shop stays as it came in
        // the intent.
        val repayShopId = repayShop?.storeId

        showWaitDialog(true)
        OrderVerifyHelper.verifyOrder(this,rentCarType,""
                ,extractCarTime,extractShopId,repayCarTime,repayShopId,
                carConfig?.modelId,object :Callback{
            override fun onSuccess() {
                // The dialog is touched only while the activity is alive, but navigation and
                // finish run either way.
                if (isAlive()){
                    dismissWaitDialog()
                }
                // The tapped shop is passed as extract_shop, together with the unchanged car,
                // level, return shop and raw timestamps.
                ARouter.getInstance().build("/order/confirm")
                        .withString("key_rent_car_type", rentCarType)
                        .withString("car_level_id", carLevelId)
                        .withSerializable("car_config", carConfig)
                        .withSerializable("extract_shop", item)
                        .withSerializable("repay_shop", repayShop)
                        .withLong("extract_car_time", extractCarTimeMillis)
                        .withLong("repay_car_time", repayCarTimeMillis)
                        .navigation()

                // Closing here keeps the back stack from returning to the shop list after
                // confirmation.
                finish()
            }

            override fun onFailure() {
                // A failed check only closes the dialog, so the user stays on the list and can tap
                // another shop.
                dismissWaitDialog()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterEventBus()
    }

    /**
     * Any EventSignal closes the page whatever it carries, and the handler runs on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOrderConfirmToPay(event: EventSignal) {
        finish()
    }
}
