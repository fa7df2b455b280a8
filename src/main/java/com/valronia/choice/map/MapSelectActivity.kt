/*
 * Shows shops on a map so the user can pick one for an action. initView reads the action, city and
 * map code from the intent and ends at once if there is no city id. It then sets up MapHelper: a
 * tapped shop goes to renderShopInfo, and a located position goes to the presenter's loadShops.
 * The presenter answers through showShops, which keys shops by coordinates, shows any preselected
 * shop and hands everything to the helper. Lifecycle overrides forward to the helper before
 * calling super.
 */
package com.valronia.choice.map

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.location.AMapLocation
import com.amap.api.maps.model.LatLng
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Shop
import com.valronia.thirdplatform.amap.AMapManager

/**
 * ARouter opens this screen by this path.
 */
@Route(path = "/choice/map/select")
class MapSelectActivity: MvpActivity<ShopListPresenter>(), ShopListCallback {

    private var mapHelper: MapHelper? = null

    private var amapCode: String? = null

    private var action: Int = 0

    private var cityName: String? = null

    private var cityId: String? = null

    /**
     * Only renderShopInfo sets this. While it is null, the select button does nothing.
     */
    private var selectedShop: Shop? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_map_select)
        // Falls back to 0 when the extra is absent.
        action = intent.getIntExtra(EXTRA_KEY_ACTION, action)
        amapCode = intent.getStringExtra(EXTRA_KEY_AMAP_CODE)
        cityName = intent.getStringExtra(EXTRA_KEY_CITY_NAME)
        cityId = intent.getStringExtra(EXTRA_KEY_CITY_ID)
        // A null or empty city id finishes before mapHelper is built. The lifecycle overrides
        // still run, so they check it for null.
        if (TextUtils.isEmpty(cityId)) {
            finish()
            return
        }
        mapHelper = MapHelper(this, findViewById(R.id.map_view)) {
            renderShopInfo(shop = it)
        }
        mapHelper?.locationListener = (object : MapHelper.LocationCallback {
            override fun onLocated(location: AMapLocation) {
                presenter.loadShops(location = location)
            }
        })
        // The saved state goes to the helper here so the map view can restore itself.
        mapHelper?.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.iv_location_to_current).setOnClickListener {
            this@MapSelectActivity.mapHelper?.moveToStartPos()
        }
        findViewById<TopView>(R.id.top_view_select_shop).setLeftImageClickListener { finish() }
        // Forwards the same four extras to the shop list route, then finishes this screen.
        findViewById<TopView>(R.id.top_view_select_shop).setRightImageClickListener {
            ARouter.getInstance().build("/choice/shop/select").withInt(EXTRA_KEY_ACTION, action)
                .withString(EXTRA_KEY_CITY_ID, cityId).withString(EXTRA_KEY_AMAP_CODE, amapCode)
                .withString(EXTRA_KEY_CITY_NAME, cityName).navigation()
            finish()
        }
        findViewById<TextView>(R.id.tv_map_search).setOnClickListener {
            // The city picker gets the same extras, but this screen stays open behind it.
            ARouter.getInstance().build("/choice/city").withInt(EXTRA_KEY_ACTION, action)
                .withString(EXTRA_KEY_CITY_ID, cityId).withString(EXTRA_KEY_AMAP_CODE, amapCode)
                .withString(EXTRA_KEY_CITY_NAME, cityName).navigation()
        }
        findViewById<TextView>(R.id.tv_map_select_shop).setOnClickListener {
            selectedShop?.let { Shop.dispatchShopSelect(this, action, it, toRent = true) }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun renderShopInfo(shop: Shop) {
        this.selectedShop = shop
        findViewById<CardView>(R.id.card_view_shop_info).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_map_shop_name).text = shop.storeName
        findViewById<TextView>(R.id.tv_map_shop_address).text = shop.address
        findViewById<TextView>(R.id.tv_map_shop_distance).text = shop.distanceText
        val storeTel = shop.storeTel
        val storePhone = shop.storePhone
        val tvShopPhone = findViewById<TextView>(R.id.tv_map_shop_phone)
        // The phone line shows only when both numbers are non-empty, joined by four spaces. If
        // either is empty, the whole line is hidden.
        if (storeTel.isNotEmpty() && storePhone.isNotEmpty()) {
            tvShopPhone.visibility = View.VISIBLE
            tvShopPhone.text = "$storeTel    $storePhone"
        } else {
            tvShopPhone.visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_map_shop_time).text = shop.businessHours
    }

    override fun onResume() {
        if (mapHelper != null) {
            mapHelper?.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (mapHelper != null) {
            mapHelper?.onPause()
        }
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (mapHelper != null) {
            mapHelper?.onSaveInstanceState(outState)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        if (mapHelper != null) {
            mapHelper?.onDestroy()
        }
        super.onDestroy()
    }

    override fun showShops(shops: ArrayList<Shop>) {
        // Shops with the same coordinates get the same key, so the later one replaces the earlier.
        val shopsLatLngMap = ArrayMap<String, Shop>()
        mapHelper?.let { helper ->
            shops.forEach {
                // noinspection SuspiciousNameCombination
                val shopKey = helper.toShopKey(it.latitude, it.longitude)
                shopsLatLngMap[shopKey] = it
                // Each flagged shop is rendered in list order, so the last flagged shop ends up as
                // selectedShop and in the card.
                if (it.isSelectedInMap) {
                    renderShopInfo(shop = it)
                }
            }
            // Uses the manager's cached fix, not the one passed to loadShops. myLatLng stays null
            // when nothing is cached.
            val location = AMapManager.lastLocation
            val myLatLng =
                (if (location != null) LatLng(location.latitude, location.longitude) else null)
            helper.showShops(shopsLatLngMap, myLatLng)
        }
    }

    companion object {

        /**
         * The same extra names are sent on to the shop list and city routes.
         */
        private const val EXTRA_KEY_ACTION = "key_action"

        private const val EXTRA_KEY_CITY_ID = "key_action_city_id"

        private const val EXTRA_KEY_CITY_NAME = "key_action_city_name"

        private const val EXTRA_KEY_AMAP_CODE = "key_action_amap_code"
    }
}
