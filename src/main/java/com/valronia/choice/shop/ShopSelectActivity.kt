/*
 * Shows a city's shops grouped by area in two lists: picking an area fills the second list with
 * that area's stores, and ShopAddressAdapter handles picking a store there. Start-up reads the
 * city id, name, map code and action from the intent and closes at once if there is no city id.
 * Otherwise it asks the presenter for the shops, which come back through showShops or
 * showEmptyView. The top bar's right icon opens the map picker after a location permission check,
 * and the search text opens the city picker; both pass the action value along.
 */
package com.valronia.choice.shop

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.permission.PermissionManager
import com.valronia.core.device.CallUtils
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.decoration.LinearItemDecoration
import com.valronia.customer.api.bean.ShopSelect

@Route(path = "/choice/shop/select")
class ShopSelectActivity : MvpActivity<ShopSelectPresenter>(), View.OnClickListener, BaseListAdapter.ItemClickListener<ShopSelect>, ShopSelectView {

    private var mAreaAdapter: ShopAreaAdapter? = null
    private var mAddressAdapter: ShopAddressAdapter? = null

    /**
     * These four fields are overwritten from the intent in initView and again in onNewIntent. Only
     * cityId is required; the others may end up null.
     */
    private var cityId: String? = "0"
    private var cityName: String? = ""
    private var amapCode: String? = ""
    private var action: Int? = 0

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_shop_select)

        cityId = intent.getStringExtra("key_action_city_id")
        cityName = intent.getStringExtra("key_action_city_name")
        amapCode = intent.getStringExtra("key_action_amap_code")
        action = intent.getIntExtra("key_action", 0)

        // Without a city id there is nothing to load, so the screen closes and skips setting up
        // the listeners and lists.
        if(cityId.isNullOrEmpty()) {
            finish()
            return
        }
        // When offline, no request is made: the shop card is hidden and a network-error empty view
        // is added to the root layout.
        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            presenter.loadShops(cityId)
        } else {
            val cardView = findViewById<CardView>(R.id.card_view_shop_list)
            cardView.setVisibility(View.GONE)
            EmptyView(layoutInflater, findViewById(R.id.rl_root_group), 5)
                    .showNetworkError()
        }
        initListener()
        initRecyclerViews()
    }

    /**
     * Reuses the open screen for another city. The extras are read again and the shops are
     * reloaded without a network check. The area adapter is kept, and showShops later replaces its
     * items and resets its selection to 0.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        cityId = intent?.getStringExtra("key_action_city_id")
        cityName = intent?.getStringExtra("key_action_city_name")
        amapCode = intent?.getStringExtra("key_action_amap_code")
        action = intent?.getIntExtra("key_action", 0)
        // A null intent leaves cityId null, which closes the screen.
        if (cityId.isNullOrEmpty()) {
            finish()
            return
        }
        mAddressAdapter = ShopAddressAdapter(this, action)
        findViewById<RecyclerView>(R.id.recycler_address_list).adapter = mAddressAdapter
        showWaitDialog(true)
        presenter.loadShops(cityId)
    }


    private fun initRecyclerViews() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_area)
        recyclerView.layoutManager = linearLayoutManager
        mAreaAdapter = ShopAreaAdapter(this)
        recyclerView.adapter = mAreaAdapter
        // Taps on area rows come back to this activity through onItemClick.
        mAreaAdapter?.setListener(this)

        val lm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val linearItemDecoration = LinearItemDecoration(resources.getDrawable(R.drawable.shape_division_line_ffcacaca))
        findViewById<RecyclerView>(R.id.recycler_address_list).addItemDecoration(linearItemDecoration)
        findViewById<RecyclerView>(R.id.recycler_address_list).layoutManager = lm
        // The address adapter keeps the action value given here; onNewIntent creates a new adapter
        // with the later value.
        mAddressAdapter = ShopAddressAdapter(this, action)
        findViewById<RecyclerView>(R.id.recycler_address_list).adapter = mAddressAdapter

    }

    private fun initListener() {
        findViewById<TopView>(R.id.top_view_shop).setLeftImageClickListener {
            finish()
        }
        findViewById<TopView>(R.id.top_view_shop).setRightImageClickListener {
            // The map picker needs the city name, the map code and the city id, so the tap is
            // ignored if any of the three is missing.
            if (cityName.isNullOrEmpty() || amapCode.isNullOrEmpty() || cityId.isNullOrEmpty()) {
                return@setRightImageClickListener
            }
            checkLocationPermission {
                // action can be null after onNewIntent, so 0 is sent in that case.
                ARouter.getInstance().build("/choice/map/select")
                        .withInt("key_action", action ?: 0)
                        .withString("key_action_city_name", cityName)
                        .withString("key_action_amap_code", amapCode)
                        .withString("key_action_city_id", cityId)
                        .navigation()
            }
        }
        findViewById<TextView>(R.id.tv_edit_search_shop).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_edit_search_shop) {
            // Opens the city picker with the current action, defaulting to 0.
            ARouter.getInstance().build("/choice/city")
                    .withInt("key_action", action ?: 0)
                    .navigation()
        }
    }

    /**
     * Selecting an area moves the highlight and also replaces the address list with that area's
     * storeList.
     */
    override fun onItemClick(position: Int, item: ShopSelect) {
        mAreaAdapter?.setSelectedPosition(position)
        mAddressAdapter?.setItems(item.storeList)
    }

    override fun showShops(items: ArrayList<ShopSelect>?) {
        // When there is at least one area, the first one is selected and its stores are shown.
        // Otherwise the card is hidden and the city-search empty view is shown instead.
        if (CollectionUtils.isNotEmpty(items)) {
            val cardView = findViewById<CardView>(R.id.card_view_shop_list)
            cardView.setVisibility(View.VISIBLE)
            mAreaAdapter?.setItems(items)
            mAreaAdapter?.setSelectedPosition(0)
            mAddressAdapter?.setItems(items?.get(0)?.storeList)
        } else {
            val cardView = findViewById<CardView>(R.id.card_view_shop_list)
            cardView.setVisibility(View.GONE)
            EmptyView(layoutInflater, findViewById(R.id.rl_root_group), EmptyView.TYPE_SEARCH_CITY).showEmpty()
        }
    }

    /**
     * Differs from the empty branch of showShops only in the empty-view type it shows.
     */
    override fun showEmptyView() {
        val cardView = findViewById<CardView>(R.id.card_view_shop_list)
        cardView.setVisibility(View.GONE)
        EmptyView(layoutInflater, findViewById(R.id.rl_root_group), EmptyView.TYPE_CITY_NO_SHOP).showEmpty()
    }

    /**
     * The first request reports the denied permissions and a flag. When the flag is true, callback
     * runs straight away. When it is false, the denied permissions go to requestPermissionsAgain:
     * a true result runs callback, and a false result with showMessage set shows the settings
     * dialog. The isAlive checks drop results that arrive after the activity is gone.
     */
    private fun checkLocationPermission(callback: () -> Unit) {
        PermissionManager.requestPermissions(
                this,
                arrayListOf<String>().apply {
                    add(Manifest.permission.ACCESS_COARSE_LOCATION)
                    add(Manifest.permission.ACCESS_FINE_LOCATION)
                },
                requestResultCallback = { deniedList, shouldShowRequestPermissionRationale ->
                    if (isAlive()) {
                        if (!shouldShowRequestPermissionRationale) {
                            // ask again for the denied permissions; if still refused, point to the settings
                            PermissionManager.requestPermissionsAgain(
                                    this,
                                    deniedList,
                                    requestResultCallback = { showMessage, result ->
                                        if (isAlive()) {
                                            if (result) {
                                                callback()
                                            } else if (showMessage) {
                                                showLocationPermissionDialog()
                                            }
                                        }
                                    })
                        } else {
                            callback()
                        }
                    }
                }
        )
    }

    private fun showLocationPermissionDialog() {
        // The dialog can be cancelled; its single button opens this app's system settings and then
        // dismisses the dialog.
        val dialog = RemindDialog(this@ShopSelectActivity)
        dialog.setMessage(AppContext.getString(R.string.text_no_location_permission))
        dialog.setButtonText(AppContext.getString(R.string.text_i_know))
        dialog.setCancelEnabled(true)
        dialog.setListener(object : RemindDialog.ButtonListener {
            override fun onButtonClick(dialog: RemindDialog, view: View) {
                CallUtils.openAppSettings(this@ShopSelectActivity)
                DialogUtils.dismissDialog(this@ShopSelectActivity, dialog)
            }
        })
        DialogUtils.showDialog(this@ShopSelectActivity, dialog)
    }
}
