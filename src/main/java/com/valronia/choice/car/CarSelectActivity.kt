/*
 * Shows the car levels and car configurations offered at a pickup shop for a pickup and return
 * time window, and routes the user to car detail, shop change or order confirmation. initView
 * reads the shops, times, rent type and airport flag from the intent and asks the presenter for
 * car types. showCarTypes then selects the first level and requests its configurations, which
 * arrive in showCarConfigs. Tapping a level repeats that request, and an EventShopPair replaces
 * the shops and times and reloads the types. The car actions all read the same fields, so levelId
 * must be set by a type load or a tap before they proceed, and an EventSignal closes the page.
 */
package com.valronia.choice.car

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.ui.DateFormatter
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.decoration.DividerItemDecoration
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.CarSelectType
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventShopPair
import com.valronia.customer.api.event.EventSignal
import com.valronia.customer.api.format.Callback
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.RentTimeValidator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选车页
 */
@Route(path = "/choice/car")
class CarSelectActivity : MvpActivity<CarSelectPresenter2>(),
        View.OnClickListener,
        BaseListAdapter.ItemClickListener<CarSelectType>,
        CarMarkAdapter.OnUserOperateListener, CarSelectView {


    /**
     * These are extra keys shared with the launching page, the CarSelectFragment arguments and
     * every route opened from here, so renaming one breaks the handoff in both directions.
     */
    companion object {
        private const val extractShopName = "extract_shop"
        private const val repayShopName = "repay_shop"
        private const val rentCarTypeName = "key_rent_car_type"
        private const val extractCarTimeName = "extract_car_time"
        private const val repayCarTimeName = "repay_car_time"
    }

    /** 车型adapter */
    private var carTypeAdapter: CarTypeAdapter? = null

    /** 车型标签adapter */
    private var carMarkAdapter: CarMarkAdapter? = null

    /** 选车弹框 */
    private var carSelectFragment: CarSelectFragment? = null

    /** 取车门店 */
    private var extractShop: Shop? = null

    /** 还车门店 */
    private var repayShop: Shop? = null

    /** 车辆列表的空状态view */
    private var emptyView: EmptyView? = null

    /** 无网络状态view */
    private var networkErrorView: EmptyView? = null

    /** 根视图 */
    private var rootGroup: LinearLayout? = null

    /** 车级id */
    private var levelId: String? = ""

    /** 租车类型 */
    private var rentCarType: String? = "D"

    /** 取还车城市名字 */
    private var extractCityName: String? = ""
    private var repayCityName: String? = ""

    /** 取还车门店名字 */
    private var extractStoreName: String? = ""
    /**
     * Shown as the return address in showTripInfo, and replaced together with the other trip
     * fields on each online EventShopPair.
     */
    private var repayStoreName: String? = ""

    /** 城市门店ID */
    private var cityId: String? = "0"
    /**
     * cityId and storeId come from the pickup shop only, never the return shop, and both must be
     * non-empty or initView closes the page.
     */
    private var storeId: String? = "0"

    /** 取车门店经纬度 */
    private var location: String? = ""

    /** 取还车时间 */
    private var extractCarTime: Long? = 0L
    /**
     * getLongExtra yields 0 when a time extra is missing, and every read still applies ?: 0, so
     * formatting and validation always receive a number.
     */
    private var repayCarTime: Long? = 0L

    /** 表示选点来源于机场接送 */
    private var fromAirport: Boolean? = false

    /** amap code，传给换门店页 */
    private var amapCode: String? = ""
    /**
     * setContentView must run before any findViewById. registerEventBus here is paired with
     * unregisterEventBus in onDestroy.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_car_select)
        registerEventBus()
        rootGroup = findViewById(R.id.ll_root_group)

        //从上一页获取数据
        extractShop = intent.getSerializableExtra(extractShopName) as Shop?
        repayShop = intent.getSerializableExtra(repayShopName) as Shop?
        amapCode = intent.getStringExtra("key_action_amap_code")
        // A missing extra makes rentCarType null, which replaces the "D" default. Null then counts
        // as not "D", so the edit bar is hidden and CarMarkAdapter receives false.
        rentCarType = intent.getStringExtra(rentCarTypeName)

        //接收选车时间
        extractCarTime = intent.getLongExtra(extractCarTimeName, 0)
        // A missing time stays 0 and is formatted as is, with no check at this point.
        repayCarTime = intent.getLongExtra(repayCarTimeName, 0)

        //接收从机场机接送进入的参数，控制不显示顶部修改地址条码
        fromAirport = intent.getBooleanExtra("from_airport", false)

        //取还车地址
        extractCityName = extractShop?.cityName
        repayCityName = repayShop?.cityName
        extractStoreName = extractShop?.storeName
        repayStoreName = repayShop?.storeName
        //门店Id
        cityId = extractShop?.cityId
        storeId = extractShop?.storeId
        // The result is the pickup longitude and latitude joined by a comma, for example 121.5 and
        // 31.2 give "121.5,31.2".
        location = extractShop?.longitude.toString() + "," + extractShop?.latitude.toString()

        // fromAirport is nullable, so it is unwrapped once here for the visibility check.
        val isAirport = fromAirport ?: false
        //当长短租为D并且不是来源于机场接送时，显示顶部city
        if ("D" != rentCarType || isAirport) {
            val editCardView: CardView = findViewById(R.id.card_view_edit_address_time_module)
            editCardView.visibility = View.GONE
        }

        //门店id不存在则关闭页面
        if (cityId.isNullOrEmpty() || storeId.isNullOrEmpty()) {
            // The else branch holds all remaining setup, so a closing page never loads data or
            // builds its lists.
            finish()
        } else {
            // When online, a wait dialog is shown and car types are requested. When offline, the
            // edit bar and the car card are hidden and the network error view is shown instead,
            // with no request. Both paths continue below, so an EventShopPair can still reload the
            // page.
            if (NetworkUtils.isNetworkConnected(this)) {
                showWaitDialog(true)
                // FORMAT_QUERY strings are what loadCarTypes and loadCarConfigs receive. Order
                // checks use FORMAT_ORDER instead.
                val startTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, extractCarTime ?: 0)
                val endTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, repayCarTime ?: 0)
                //请求网络获取list
                presenter.loadCarTypes(cityId, storeId, startTime, endTime, rentCarType)
            } else {
                //1.顶部城市隐藏,车型隐藏
                val editCardView: CardView = findViewById(R.id.card_view_edit_address_time_module)
                editCardView.visibility = View.GONE
                val carTypeCarView: CardView = findViewById(R.id.card_view_car_list)
                carTypeCarView.visibility = View.GONE
                //2.没有网络显示无网络状态
                val inflater: LayoutInflater = layoutInflater
                val rootGroup: ViewGroup = findViewById(R.id.ll_root_group)
                // The offline view is created once in the page root and reused.
                if (networkErrorView == null) {
                    networkErrorView = EmptyView(inflater, rootGroup, 5)
                }
                networkErrorView?.showNetworkError()
            }
            // This runs offline too, so the trip summary is filled even when no car list can load.
            showTripInfo()
            initListeners()
            //正常状态view
            initCarLists()
        }
    }

    /**
     * Reads only the current fields, which is why showCarTypes calls it again after an
     * EventShopPair has replaced the shops and times.
     */
    private fun showTripInfo() {
        val extractTime = extractCarTime ?: 0
        val repayTime = repayCarTime ?: 0
        val extractFormatTime = DateFormatter.format(DateFormatter.FORMAT_DISPLAY, null, extractTime)
        val repayFormatTime = DateFormatter.format(DateFormatter.FORMAT_DISPLAY, null, repayTime)
        val hourThreshold = OrderConfigManager.getOrderConfig().hourExceedsThresholdToOneDay
        // The return time goes first and the pickup time second, together with the configured hour
        // threshold from OrderConfigManager.
        val durationTime = DateFormatter.formatDuration(repayTime, extractTime, hourThreshold)
        val tvStartingPlace: TextView = findViewById(R.id.tv_start_address)
        tvStartingPlace.text = extractStoreName
        val tvStartingTime: TextView = findViewById(R.id.tv_start_time)
        tvStartingTime.text = extractFormatTime
        val tvEndPlace: TextView = findViewById(R.id.tv_end_address)
        tvEndPlace.text = repayStoreName
        val tvEndTime: TextView = findViewById(R.id.tv_end_time)
        tvEndTime.text = repayFormatTime
        val tvTripTime: TextView = findViewById(R.id.tv_time_section)
        tvTripTime.text = durationTime
    }

    /**
     * The edit row is routed through onClick, while the top bar's left image closes the page
     * directly.
     */
    private fun initListeners() {
        val tvBack: LinearLayout = findViewById(R.id.ll_edit_car_status)
        tvBack.setOnClickListener(this)
        val topView: TopView = findViewById(R.id.top_view_car_select)
        topView.setLeftImageClickListener { finish() }
    }

    /**
     * Both adapters are built after initView has already issued loadCarTypes. The result handlers
     * reach them through ?., so they never throw if an adapter is still null.
     */
    private fun initCarLists() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val carTypeRecyclerView: RecyclerView = findViewById(R.id.recycler_car_type)
        carTypeRecyclerView.layoutManager = linearLayoutManager
        carTypeAdapter = CarTypeAdapter(this)
        carTypeRecyclerView.adapter = carTypeAdapter
        carTypeAdapter?.setListener(this)
        //标签列表
        val linearLayoutManager2 = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val drawable = resources.getDrawable(R.drawable.shape_division_line_ffcacaca)
        val dividerItemDecoration = DividerItemDecoration(drawable)
        val carMarkRecyclerView: RecyclerView = findViewById(R.id.recycler_car_mark)
        carMarkRecyclerView.addItemDecoration(dividerItemDecoration)
        carMarkRecyclerView.layoutManager = linearLayoutManager2
        // The mark adapter is told whether the rent type is "D". This activity is passed as its
        // OnUserOperateListener, so its detail, unavailable and select taps come back here.
        carMarkAdapter = CarMarkAdapter(this, "D" == rentCarType, this)
        carMarkRecyclerView.adapter = carMarkAdapter
    }

    /**
     * The dialog is built once, with the trip as it stands then. Its arguments stay frozen, which
     * is why onEventCarSelectToHome sets it back to null so the next open carries the updated
     * trip.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ll_edit_car_status -> {
                if (carSelectFragment == null) {
                    val arguments = Bundle()
                    arguments.putLong(extractCarTimeName, extractCarTime ?: 0)
                    arguments.putLong(repayCarTimeName, repayCarTime ?: 0)
                    arguments.putSerializable(extractShopName, extractShop)
                    arguments.putSerializable(repayShopName, repayShop)
                    carSelectFragment = CarSelectFragment()
                    carSelectFragment?.arguments = arguments
                }
                carSelectFragment?.show(supportFragmentManager, "tag_car_select_fragment")
            }
            else -> {
            }
        }
    }

    /**
     * levelId is updated before the request, so the car actions use the tapped level even while
     * its configurations are still loading.
     */
    override fun onItemClick(position: Int, type: CarSelectType) {
        carTypeAdapter?.setSelectedPosition(position)
        levelId = type.levelId
        //请求网络获取可用车辆
        val startTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, extractCarTime ?: 0)
        val endTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, repayCarTime ?: 0)
        showWaitDialog(true)
        presenter.loadCarConfigs(type.levelId, cityId, storeId, startTime, endTime, rentCarType)
    }

    /**
     * A non-empty list selects the first level and requests its configurations at once. An empty
     * result hides the car card and creates a new EmptyView in the root group on every such call.
     */
    override fun showCarTypes(carList: ArrayList<CarSelectType>?) {
        if (CollectionUtils.isNotEmpty(carList)) {
            showTripInfo()
            val carTypeCardView: CardView = findViewById(R.id.card_view_car_list)
            carTypeCardView.visibility = View.VISIBLE
            // If the first item has no levelId, this becomes null, and every car action then only
            // logs and does nothing.
            levelId = carList?.get(0)?.levelId
            carTypeAdapter?.setItems(carList)
            carTypeAdapter?.setSelectedPosition(0)
            //请求第一个车型的可用车辆
            val startTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, extractCarTime ?: 0)
            val endTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, repayCarTime ?: 0)
            showWaitDialog(true)
            presenter.loadCarConfigs(carList?.get(0)?.levelId, cityId, storeId, startTime, endTime, rentCarType)
        } else {
            val carTypeCardView: CardView = findViewById(R.id.card_view_car_list)
            carTypeCardView.visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(R.id.ll_root_group), EmptyView.TYPE_SEARCH_CITY).showEmpty()
        }
    }

    /**
     * The empty view is created once inside ll_item_car_list and reused. A list that fails
     * isNotEmpty hides the mark list and shows that view, and a later non-empty list shows the
     * mark list and hides it again.
     */
    override fun showCarConfigs(carConfigList: ArrayList<CarConfig>?) {
        Logger.debugWithTag("CarSelectActivity", "carConfigList---" + carConfigList?.size)
        if (emptyView == null) {
            val inflater: LayoutInflater = layoutInflater
            val recyclerView = findViewById(R.id.ll_item_car_list) as ViewGroup
            emptyView = EmptyView(inflater, recyclerView, EmptyView.TYPE_SEARCH_CITY)
        }

        if (CollectionUtils.isNotEmpty(carConfigList)) {
            val carListRecyclerView: RecyclerView = findViewById(R.id.recycler_car_mark)
            carListRecyclerView.visibility = View.VISIBLE
            carMarkAdapter?.setItems(carConfigList)
            emptyView?.hide()
        } else {
            val carListRecyclerView: RecyclerView = findViewById(R.id.recycler_car_mark)
            carListRecyclerView.visibility = View.GONE
            emptyView?.showEmpty()
        }
    }

    /**
     * Dismisses the trip dialog and clears it, so it is rebuilt with the new values next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCarSelectToHome(event: EventShopPair) {
        carSelectFragment?.dismiss()
        carSelectFragment = null
        // The event's shops and times are applied only when online. Offline, they are dropped, the
        // previous trip stays, and the network error view is shown again.
        if (NetworkUtils.isNetworkConnected(this)) {
            extractShop = event.shopFrom
            repayShop = event.shopTo
            extractCarTime = event.timeStart
            repayCarTime = event.timeEnd
            cityId = event.shopFrom?.cityId
            storeId = event.shopFrom?.storeId
            extractStoreName = event.shopFrom?.storeName
            repayStoreName = event.shopTo?.storeName
            extractCityName = event.shopFrom?.cityName
            repayCityName = event.shopTo?.cityName
            networkErrorView?.hide()
            // This is the same rule as in initView, applied in reverse to restore the bar that the
            // offline branch may have hidden.
            if ("D" == rentCarType && fromAirport != true) {
                val editCardView: CardView = findViewById(R.id.card_view_edit_address_time_module)
                editCardView.visibility = View.VISIBLE
            }
            val carType = rentCarType
            val startTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, extractCarTime ?: 0)
            val endTime = DateFormatter.format(DateFormatter.FORMAT_QUERY, null, repayCarTime ?: 0)
            //请求网络获取list
            presenter.loadCarTypes(cityId, storeId, startTime, endTime, carType)
        } else {
            //1.顶部城市隐藏,车型隐藏
            val editCardView: CardView = findViewById(R.id.card_view_edit_address_time_module)
            editCardView.visibility = View.GONE
            val carTypeCarView: CardView = findViewById(R.id.card_view_car_list)
            carTypeCarView.visibility = View.GONE
            //2.没有网络显示无网络状态
            val inflater: LayoutInflater = layoutInflater
            val rootGroup: ViewGroup = findViewById(R.id.ll_root_group)
            if (networkErrorView == null) {
                networkErrorView = EmptyView(inflater, rootGroup, 5)
            }
            networkErrorView?.showNetworkError()
        }
    }

    /**
     * The level, the model and the full trip go to the detail route, and nothing happens while
     * levelId is empty.
     */
    override fun onDetailClick(bean: CarConfig) {
        val extractTime = extractCarTime ?: 0
        val repayTime = repayCarTime ?: 0
        if (levelId.isNullOrEmpty()) {
            Logger.debugWithTag("CarSelectActivity", "车级id 异常")
        } else {
            ARouter.getInstance().build("/choice/car/detail")
                    .withString(rentCarTypeName, rentCarType)
                    .withString("car_level_id", levelId)
                    .withString("model_id", bean.modelId)
                    .withSerializable("car_config", bean)
                    .withLong(extractCarTimeName, extractTime)
                    .withLong(repayCarTimeName, repayTime)
                    .withSerializable(extractShopName, extractShop)
                    .withSerializable(repayShopName, repayShop)
                    .navigation()
        }

    }

    /**
     * Opens the shop change route with the pickup city, the amap code taken from the intent, the
     * trip and the tapped configuration, so another shop can be chosen for this car.
     */
    override fun onUnavailableClick(bean: CarConfig) {
        val extractTime = extractCarTime ?: 0
        val repayTime = repayCarTime ?: 0
        if (levelId.isNullOrEmpty()) {
            Logger.debugWithTag("CarSelectActivity", "车级id 异常")
        } else {
            ARouter.getInstance().build("/choice/car/change/shop")
                    .withSerializable(rentCarTypeName, rentCarType)
                    .withString("key_action", "D")
                    .withString("key_action_city_id", cityId)
                    .withString("key_action_city_name", extractCityName)
                    .withString("key_action_amap_code", amapCode)
                    .withSerializable(extractShopName, extractShop)
                    .withSerializable(repayShopName, repayShop)
                    .withSerializable("car_config", bean)
                    .withLong(extractCarTimeName, extractTime)
                    .withLong(repayCarTimeName, repayTime)
                    .withString("car_level_id", levelId)
                    .navigation()
        }

    }

    /**
     * Local RentTimeValidator checks run first, and a failure returns with no wait dialog shown.
     * Only a valid trip reaches the server check through OrderVerifyHelper, which uses
     * FORMAT_ORDER times and both store ids.
     */
    override fun onCarSelected(bean: CarConfig) {
        if (levelId.isNullOrEmpty()) {
            Logger.debugWithTag("CarSelectActivity", "车级id 异常")
        } else {
            // Shops and times are captured at tap time for validation. The success callback,
            // however, reads the shops from the activity fields, while it keeps the captured
            // times.
            val extractShop = extractShop
            val repayShop = repayShop
            val extractTime = extractCarTime ?: 0
            val repayTime = repayCarTime ?: 0
            val extractFormatTime = DateFormatter.format(DateFormatter.FORMAT_ORDER, null, extractTime)
            val extractFormatStoreId = extractShop?.storeId
            val repayFormatTime = DateFormatter.format(DateFormatter.FORMAT_ORDER, null, repayTime)
            val repayFormatStoreId = repayShop?.storeId
            // A null rent type is sent as an empty string to both the validator and the verifier.
            val carType = rentCarType ?: ""

            val isValid = RentTimeValidator.validateOrder(
                    extractShop,
                    repayShop, extractTime, repayTime, carType)
            if (!isValid) {
                return
            }

            //校验订单，通过后进入确认订单页
            showWaitDialog(true)
            OrderVerifyHelper.verifyOrder(this, carType, "", extractFormatTime, extractFormatStoreId,
                    repayFormatTime, repayFormatStoreId, bean.modelId, object : Callback {
                override fun onSuccess() {
                    // The dialog is dismissed only if it is still showing, and then the confirm
                    // page opens with the trip and the chosen configuration.
                    if (isWaitDialogShowing()) {
                        dismissWaitDialog()
                    }
                    ARouter.getInstance().build("/order/confirm")
                            .withString(rentCarTypeName, rentCarType)
                            .withString("car_level_id", levelId)
                            .withSerializable("car_config", bean)
                            .withSerializable(extractShopName, this@CarSelectActivity.extractShop)
                            .withSerializable(repayShopName, this@CarSelectActivity.repayShop)
                            .withLong(extractCarTimeName, extractTime)
                            .withLong(repayCarTimeName, repayTime)
                            .navigation()
                }

                override fun onFailure() {
                    dismissWaitDialog()
                }
            })
        }
    }


    /**
     * This pairs with registerEventBus in initView, so the subscribers stop receiving events once
     * the page is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    //关闭选车页
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventOrderConfirmToPay(event: EventSignal) {
        // Any EventSignal closes this page, whatever the event contains.
        finish()
    }

}
