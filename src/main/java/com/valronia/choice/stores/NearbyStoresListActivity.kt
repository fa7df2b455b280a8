/*
 * Shows the shops near a given location for a city and lets the user pick one. initView reads the
 * coordinates, city id and action from the intent, builds the list and asks StoresListPresenter to
 * load. The presenter then reads the store point, city id, coordinates, adapter and empty view
 * back through the StoresView getters. Picking a row hands the shop and action to
 * Shop.dispatchShopSelect and closes the screen, and the action also chooses the title.
 */
package com.valronia.choice.stores

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.widget.decoration.LineItemDecoration
import com.valronia.customer.api.bean.Shop
import kotlinx.android.synthetic.main.choice_activity_stores_list.*

@Route(path = "/choice/list/stores")
class NearbyStoresListActivity : MvpActivity<StoresListPresenter>(), StoresView {

    private var emptyView: EmptyView? = null
    private var adapter: StoreListAdapter? = null

    // Both default to 0.0 when the intent lacks the extras, and the presenter then measures
    // distances from that point.
    private var latitude = 0.0
    private var longitude = 0.0
    private var storePoint: String? = null
    private var cityId: String? = null
    // This value is kept only when there is no intent, because getIntExtra itself already returns
    // 0 for a missing key.
    private var action: Int? = 0


    // Lets the presenter fill the list; it is null until initView builds the list, and stays null
    // when the screen finishes early.
    override fun getAdapter(): BaseListAdapter<Shop>? {
        return getStoreAdapter()
    }

    fun getStoreAdapter(): StoreListAdapter? {
        return adapter
    }

    // Builds the list only when the location string and city id are both present; else finish().
    override fun initView(savedInstanceState: Bundle?) {
        longitude = intent?.getDoubleExtra("longitude", 0.0) ?: 0.0
        latitude = intent?.getDoubleExtra("latitude", 0.0) ?: 0.0
        // This is always "longitude,latitude" (for example "0.0,0.0" when the extras are missing),
        // so it is never empty and the check below depends on cityId.
        storePoint = "$longitude,$latitude"
        cityId = intent?.getStringExtra("key_action_city_id")
        action = intent?.getIntExtra("key_action", 0)
                ?: action



        if (storePoint.isNullOrEmpty() || cityId.isNullOrEmpty()) {
            //没有市和位置
            finish()

        } else {
            // The synthetic view properties below resolve against this layout, so it must be set
            // before any of them is touched.
            setContentView(R.layout.choice_activity_stores_list)
            top_view_stores_list.setLeftImageClickListener { finish() }

            // It stays hidden until the presenter decides the result is empty, and getEmptyView
            // exposes it.
            emptyView = EmptyView(layoutInflater, fl_stores_list_empty_root, EmptyView.TYPE_SEARCH_CITY)
            emptyView?.hide()

            //在recyclerview中显示线为灰色
            val drawable = resources.getDrawable(R.drawable.shape_division_line_ffcacaca)
            val decoration = LineItemDecoration(drawable)

            //设置门店列表的适配器
            adapter = StoreListAdapter(this)

            //创建LinearLayoutManager对象实现recyclerView实现列表中显示
            rv_stores_list.layoutManager = LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,
                    false)

            rv_stores_list.adapter = adapter
            rv_stores_list.addItemDecoration(decoration)

            adapter?.setListener(object : BaseListAdapter.ItemClickListener<Shop> {
                override fun onItemClick(position: Int, item: Shop) {
                    Shop.dispatchShopSelect(this@NearbyStoresListActivity, action, item)
                    finish()
                }
            })

            // This runs after the adapter is set, because the presenter delivers rows through
            // getAdapter()?.setItems and would drop them on a null adapter.
            presenter.loadStores()

            // A null action falls through to the rent title.
            if (action != null && Shop.isReturnSelectAction(action!!)) {
                top_view_stores_list.setTitle(R.string.choice_list_return_stores_title)
            } else {
                top_view_stores_list.setTitle(R.string.choice_list_rent_stores_title)
            }
        }


    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }

    override fun getStorePoint(): String? {
        return storePoint
    }

    override fun getLatitude(): Double {
        return latitude
    }

    override fun getLongitude(): Double {
        return longitude
    }

    override fun getCityId(): String? {
        return cityId
    }
}
