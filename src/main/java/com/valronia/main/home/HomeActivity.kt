/*
 * Runs the home screen: once location is available it asks the presenter for ads, top banners and
 * a shop, and the presenter answers through the HomeView callbacks below. In initView the drawer
 * header, the calendar helper and the click listeners are set up first, and loading starts either
 * at once or after location permission is granted. When showShop arrives, the shop goes to the
 * helper and recommended cars are requested for it. Tapping a car checks and verifies the order
 * before opening order confirmation. The helper holds the selected shops and times that every
 * navigation method reads.
 */
package com.valronia.main.home

import android.content.Intent
import android.os.Bundle
import android.support.annotation.Keep
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.example.rentalcarapp.R
import com.midarel.update.dialog.UpdateChecker
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.banner.BannerBinder
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.DateFormatter
import com.valronia.core.ui.DebugUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.InterceptorHorizontalScrollView
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.AdBanner
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.format.Callback
import com.valronia.customer.api.format.OrderVerifyHelper
import com.valronia.customer.api.format.RentTimeValidator
import com.valronia.main.bean.RecommendCar
import com.valronia.main.env.EnvSwapActivity
import com.valronia.thirdplatform.amap.AMapManager
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/main/home")
class HomeActivity : MvpActivity<HomePresenter>(), View.OnClickListener, HomeView {
    /**
     * Holds the selected rent and return shops and times read by openPacketChoice,
     * openAirportChoice and openOrderConfirm; its state is restored from savedInstanceState in
     * initView and written back in onSaveInstanceState.
     */
    private var helper: HomeCalendarPresenter? = null
    private var drawerHeader: HomeDrawerHeader? = null
    /**
     * Set only when location permission is denied; onRestart reads it to retry loading once the
     * user comes back to this screen.
     */
    private var needRefresh = false
    private var permissionChecker: HomePermissions? = null

    /**
     * The helper and drawer header are created before the permission check, because a granted
     * permission calls requestAllData, whose results go to the helper through showShop.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.main_activity_home)
        drawerHeader = HomeDrawerHeader.create(this)
        drawerHeader?.setup(savedInstanceState)
        helper = HomeCalendarPresenter(this)
        helper?.initialize(savedInstanceState)
        // The top-left image opens the drawer from the start edge; onNewIntent closes that same
        // drawer.
        findViewById<ImageView>(R.id.iv_home_top_view_left).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
                    }
                })


        // Only debug builds get a title click, and even then EnvSwapActivity opens only when
        // DebugUtils.isTriggered() returns true.
        if (AppContext.isDebug()) {

            findViewById<ImageView>(R.id.iv_home_title).setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            if (!DebugUtils.isTriggered()) {
                                return
                            }
                            val intent = Intent(this@HomeActivity, EnvSwapActivity::class.java)
                            startActivity(intent)
                        }
                    })
        }
        UpdateChecker(this, false).checkUpdate()


        bindClickListeners()



        permissionChecker = HomePermissions()

        // With permission already granted, data loads at once; otherwise loading waits for
        // onGranted.
        if (permissionChecker?.hasLocationPermission() == true) {
            requestAllData()
            //已经有定位权限才开始申请权限
            permissionChecker?.requestBasicPermissions(this)
        } else {
            permissionChecker?.requestPermissions(this, object : HomePermissions.PermissionCallback {
                override fun onGranted() {
                    requestAllData()

                }

                override fun onDenied() {
                    // After a denial nothing is loaded, so the flag makes the next onRestart call
                    // requestAllData.
                    needRefresh = true
                    permissionChecker?.showLocationDialog(this@HomeActivity, false)
                }
            })
        }

        // Registration comes last and is undone in onDestroy.
        registerEventBus()
    }

    /**
     * Delivered on the main thread; reloads only when isPageOpen() returns true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: HomeFactory) {

        if (isPageOpen()) {
            requestAllData()
        }
    }

    override fun onRestart() {

        // The flag is cleared before reloading, so later restarts don't reload again unless
        // another denial sets it.
        if (needRefresh) {
            needRefresh = false
            requestAllData()
        }
        // Login state is refreshed on every restart, whether or not a reload happens.
        drawerHeader?.refreshLoginState()

        super.onRestart()
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_rent_package).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_search_shop).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_airport_high_rail_station).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_self_driver_order).setOnClickListener(this)
    }

    /**
     * Helper state is written before super; helper.initialize reads it back from the same bundle.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        helper?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun requestAllData() {

	// Loading only starts when isPageOpen() returns true, and the wait dialog is shown before the
	// location request so it covers the whole wait.
	if (isPageOpen())
	{
		
	    showWaitDialog(true)
		
	    // The presenter loads start only inside the location callback, so nothing is requested
	    // until AMapManager reports. resetNetErrors runs before the three loads. The wait dialog
	    // shown above is dismissed in showShop or onShopLoadFailed.
	    AMapManager.startLocation { amapLocation ->
		presenter?.resetNetErrors()
		presenter?.loadAds()
		presenter?.loadTopBanners()
		presenter?.loadShop()
            }
        }

    }

    /**
     * Undoes what initView and requestAllData set up: the event bus, the location updates, the
     * drawer header and the helper's events.
     */
    override fun onDestroy() {
        unregisterEventBus()
        AMapManager.stopLocation()
        drawerHeader?.unregister()
        helper?.unregisterEvents()

        super.onDestroy()
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (isPageOpen()) {
            // The extra defaults to 0, and a null intent gives a null action; both fall into the
            // else branch and do nothing.
            val action = intent?.getIntExtra("key_back_home_action", 0)
            when (action) {

                // Closes an open drawer at once, without animation.
                2 -> {
                    val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

                    if ((drawerLayout != null) && drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START, false)
                    }
                }

                // Closes the drawer like the case above, then reloads all data.
                3 -> {
                    val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

                    if ((drawerLayout != null) && drawerLayout.isDrawerOpen(Gravity.START)) {
                        drawerLayout.closeDrawer(Gravity.START, false)
                    }
                    requestAllData()
                }

                4 -> {

                    ARouter.getInstance().build(
                            "/user/login")

                            .navigation()
                }
                // Finishes the screen only in debug builds.
                5 -> {

                    if (AppContext.isDebug()) {
                        finish()
                    }
                }
                else -> { /*do no thing*/}
            }
        }
    }

    override fun onClick(view: View?) {
        // The user is read for every click, but only the self-driver order branch uses it.
        if (view!=null) {
        val id = view.id
	val userManager = UserManager.getInstance()
        val  user = userManager.user
        when (id) {

            R.id.tv_rent_package -> openPacketChoice()

            R.id.tv_search_shop -> openShopSearch()

            R.id.tv_airport_high_rail_station -> openAirportChoice()

            R.id.tv_self_driver_order -> {

                // 用户未登录
                if (!user.isAlreadyLogin) {
                    ARouter.getInstance().build(
                            "/user/login")
                            .navigation()
                } else {
                    ARouter.getInstance().build(
                            "/order/list")
                            .navigation()
                }
            }
        }
    }
    }

    /**
     * Passes both selected shops to the packet choice route; if the helper is null both extras are
     * null.
     */
    private fun openPacketChoice() {
        ARouter.getInstance().build("/choice/packet")
                .withSerializable("extract_shop", helper?.selectedRentShop)
                .withSerializable("repay_shop", helper?.selectedReturnShop)
                .navigation()
    }

    private fun openAirportChoice() {

        // The city falls back in three steps: the selected rent shop's city, else the last rent
        // city event, else AMapManager's custom city code and its override-or-default name. For
        // example, with no shop but a rent city event, the event's cityCode and cityName are sent.
        val shop = helper?.selectedRentShop

        val rentCityEvent = helper?.getLastRentCityEvent()

        val cityId: String?
        var cityName: String?
        if (shop == null) {
            if (rentCityEvent == null) {
                cityId = AMapManager.customCityCode
                cityName = AMapManager.getCityOverrideOrDefault()
            } else {
                cityId = rentCityEvent.cityCode
                cityName = rentCityEvent.cityName
            }
        } else {
            cityId = shop.cityId
            cityName = shop.cityName
        }


        ARouter.getInstance().build("/choice/airport")
                .withString("key_action_city_id", cityId)
                .withString("key_action_city_name", cityName)
                .withString("key_action_amap_code", AMapManager.getCityCode())
                .withLong("extract_car_time", helper?.selectedRentMillis ?: 0L)
                .withLong("repay_car_time", helper?.selectedReturnMillis ?: 0L)
                .navigation()
    }

    private fun openShopSearch() {
        // Shop search needs location permission; the map picker opens only from onGranted, and the
        // city name, map code and custom city id all come from AMapManager.
        permissionChecker?.requestLocationPermissions(this,
                object : HomePermissions.PermissionCallback {
                    override fun onGranted() {
                        ARouter.getInstance().build("/choice/map/select")
                                .withInt("key_action", Shop.HOME_SHOP_SEARCH)
                                .withString("key_action_city_name", AMapManager.getCityName())
                                .withString("key_action_amap_code",
                                        AMapManager.getCityCode())
                                .withString("key_action_city_id",
                                        AMapManager.customCityCode)
                                .navigation()
                    }

                    override fun onDenied() {
                        // Passes true here, while initView's denial path passes false.
                        permissionChecker?.showLocationDialog(this@HomeActivity, true)
                    }
                })

    }

    /**
     * 上方广告
     */
    override fun showTopBanners(banners: ArrayList<AdBanner>?) {
	    		
        // A null list and an empty list both hide the tab strip; only a non-empty list shows it
        // and fills the tabs.
        if (banners != null) {
            if (banners.size != 0) {
                (findViewById<InterceptorHorizontalScrollView>(
                        R.id.sv_top_tab))
                        ?.visibility = View.VISIBLE

                HomeViews.fillBannerTabs(this,
                        findViewById<LinearLayout>(R.id.ll_top_tab),
                        banners,
                        object : BannerBinder<AdBanner>() {
                            @Keep
                            override fun onBannerItemClick(itemView: View,  item: AdBanner, i: Int) {
                                // Tab clicks use the same routing as the bottom banners.
                                handleBannerAction(item, i)
                            }

                            @Keep
                            override fun onBannerSelected(item: AdBanner, i: Int) {
                            }
                        })
            } else {
                (findViewById<InterceptorHorizontalScrollView>(
                        R.id.sv_top_tab))
                        ?.visibility = View.GONE
            }
        }else {
            (findViewById<InterceptorHorizontalScrollView>(
                    R.id.sv_top_tab))
                    ?.visibility = View.GONE
        }
        
    }

    /**
     * The flags are checked in a fixed order, so a banner with several flags set opens only the
     * first match: airport before packet before shop search. If none is set, the banner runs its
     * own action.
     */
    private fun handleBannerAction(banner: AdBanner, position: Int) {
        if (banner.isJumpAirPort) {
            openAirportChoice()
        } else if (banner.isJumpPacketRent) {
            openPacketChoice()
        } else if (banner.isJumpShopSearch) {
            openShopSearch()
        } else {
            banner.executeAdBannerAction(this)
        }
    }

    /**
     * 轮播广告
     */
    override fun showBottomBanners(banners:  ArrayList<AdBanner>?) {


        // Unlike showTopBanners, the list goes to HomeViews unchecked, null included.
        HomeViews.showBannerFragment(this, R.id.fl_top_banner_container,
                banners, object : BannerBinder<AdBanner>() {
            @Keep
            override fun onBannerItemClick(itemView: View, item: AdBanner, i: Int) {
                handleBannerAction(item, i)
            }

            @Keep
            override fun onBannerSelected(item: AdBanner, i: Int) {
            }
        })
    }

    override fun showShop(shop: Shop?) {

        // Ends the wait dialog from requestAllData, gives the shop to the helper as both rent and
        // return shop, then requests recommended cars for that same shop, which may be null.
        if (isPageOpen()) {
            dismissWaitDialog()
            helper?.setRentAndReturnShop(shop)
            requestRecommendCars(shop)
        }
    }

    override fun onShopLoadFailed() {
        if (isPageOpen()) {
            dismissWaitDialog()
            // The shop failed to load, so both the rent and return shops are cleared.
            helper?.setRentAndReturnShop(null)
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {


        // While the presenter reports that all network requests failed, every touch is consumed
        // and used as a retry: data reloads if the device is connected, otherwise a no-network
        // toast shows. Views get no touches until isAllNetError returns false.
        presenter?.let {
            if (it.isAllNetError()) {
                if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                    requestAllData()
                } else {
                    Toaster.showShortRes(R.string.text_no_network)
                }
                return true
            }
        }
	
        return super.dispatchTouchEvent(ev)

    }

    /**
     * 加载并显示推荐车型
     */
    fun requestRecommendCars(shop: Shop?) {
	    

        // A null shop or an empty storeId or cityId hides both the tips and the list, and no
        // request is made.
        if (shop == null || TextUtils.isEmpty(shop.storeId) || TextUtils.isEmpty(shop.cityId)) {
            findViewById<TextView>(R.id.tv_recommend_car_type_tips).visibility = View.GONE
            (findViewById<LinearLayout>(
                    R.id.ll_recommend_car_type))?.visibility = View.GONE
            return
        }
        presenter?.loadRecommendCars(shop.cityId, shop.storeId)
    }

    override fun hideRecommendCars() {
        // Hides only the list; the tips text keeps its current visibility.
        if (isPageOpen()) {			
            (findViewById<LinearLayout>(
                    R.id.ll_recommend_car_type))?.visibility = View.GONE
        }
    }

    override fun showRecommendCars(cars: ArrayList<RecommendCar>?) {
	    

        // A null or empty list hides both the list and its tips. Otherwise at most two cars are
        // shown, at index 0 and 1, and any extra entries are ignored; for example, three cars give
        // two views.
        if (isPageOpen()) {
            if (cars != null) {
                if (cars.size == 0) {
                    (findViewById<LinearLayout>(
                            R.id.ll_recommend_car_type))?.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_recommend_car_type_tips)?.visibility = View.GONE
                } else {
                    (findViewById<LinearLayout>(
                            R.id.ll_recommend_car_type))?.visibility = View.VISIBLE

                    findViewById<TextView>(R.id.tv_recommend_car_type_tips)?.visibility = View.VISIBLE

                    // Old views are removed first, so repeated callbacks replace the cars instead
                    // of stacking them.
                    findViewById<LinearLayout>(
                            R.id.ll_recommend_car_type)
                            .removeAllViews()

                    val car1 = cars[0]

                    val recommendCarView = HomeViews.createRecommendCarView(this,
                            findViewById<LinearLayout>(R.id.ll_recommend_car_type), 0, car1)

                    recommendCarView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            // Each view's listener captures its own car, so the two views open
                            // confirmation for different cars.
                            openOrderConfirm(car1)
                        }
                    })

                    (findViewById<LinearLayout>(
                            R.id.ll_recommend_car_type))?.addView(recommendCarView)

                    if (cars.size > 1) {
                        val cars12 = cars[1]
                        val recommendCarFragmentTwo = HomeViews.createRecommendCarView(this, findViewById<LinearLayout>(
                                R.id.ll_recommend_car_type), 1, cars12)
                        recommendCarFragmentTwo.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {

                                openOrderConfirm(cars12)
                            }
                        })
                        (findViewById<LinearLayout>(
                                R.id.ll_recommend_car_type))?.addView(recommendCarFragmentTwo)
                    }


                }
            } else {
                (findViewById<LinearLayout>(
                        R.id.ll_recommend_car_type))?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_recommend_car_type_tips)?.visibility = View.GONE
            }


        }


    }

    /**
     * Reads the current shops and times from the helper, with missing times as 0L. After
     * validateOrder passes, the times are formatted with FORMAT_FULL and
     * OrderVerifyHelper.verifyOrder is called. Only its onSuccess opens order confirmation, with
     * the same shops and times.
     */
    private fun openOrderConfirm(car: RecommendCar) {
        val shop = helper?.selectedRentShop
        val shop1 = helper?.selectedReturnShop
        val time = helper?.selectedRentMillis ?: 0L
        val time1 = helper?.selectedReturnMillis ?: 0L


        // A failed validation returns before any dialog is shown, so nothing needs dismissing.
        if (!RentTimeValidator.validateOrder(shop, shop1, time, time1,
                "D")) {
            return
        }

        val rentDateStr = DateFormatter.format(DateFormatter.FORMAT_FULL, null, time)

        val rentShopId = shop?.storeId

        val redeemDateStr = DateFormatter.format(DateFormatter.FORMAT_FULL, null, time1)

        val redeemShopId = shop1?.storeId

        // The dialog is shown only while the page is open, and both callbacks check again before
        // dismissing it.
        if (isPageOpen()) {
            showWaitDialog(false)
        }
        OrderVerifyHelper.verifyOrder(this,
                "D", "", rentDateStr, rentShopId, redeemDateStr,
                redeemShopId, "",
                object :
                        Callback {
                    override fun onSuccess() {
                        if (isPageOpen()) {
                            dismissWaitDialog()
                            // Copies six car fields into a CarConfig for the confirm route;
                            // levelId goes as its own extra.
                            val config = CarConfig()
                            config.gearboxType = car.gearboxType
                            config.pictureUrl = car.pictureUrl
                            config.passengerCount = car.passengerCount
                            config.outputVolume = car.outputVolume
                            config.modelName = car.vehicleModelName
                            config.modelId = car.vehicleModelId
                            ARouter.getInstance().build(
                                    "/order/confirm")
                                    .withString("key_rent_car_type",
                                            "D")
                                    .withString("car_level_id", car.levelId)
                                    .withSerializable("car_config", config)
                                    .withSerializable(
                                            "extract_shop", shop)
                                    .withSerializable(
                                            "repay_shop", shop1)
                                    .withLong("extract_car_time", time)
                                    .withLong("repay_car_time", time1)
                                    .navigation()
                        }
                    }

                    override fun onFailure() {
                        if (isPageOpen()) {
                            dismissWaitDialog()
                        }
                    }
                })
    }

    /**
     * Starts at 0, so the first press always shows the toast, because any current time minus 0 is
     * over 2000.
     */
    private var lastBackPressTime: Long = 0
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Presses at 10000 ms show the toast and store the time; a press at 11500 (1500 later)
        // exits through super; a press at 12500 instead (2500 later) shows the toast again and
        // restarts the window.
        if (currentTime - lastBackPressTime > 2000) {
            Toaster.showShortRes(R.string.main_click_repeat_exit)
            lastBackPressTime = currentTime
            return
        }

        super.onBackPressed()
    }

    companion object {
    }

}
