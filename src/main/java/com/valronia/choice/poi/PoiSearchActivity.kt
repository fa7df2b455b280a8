/*
 * Lets the user type an address keyword for one city, lists matching points of interest, and opens
 * the store list at the tapped spot. The activity reads the action, amap code, city name and city
 * id from its intent. It then acts as the PoiView that PoiSearchPresenter queries: cityName gives
 * the amap code and districtName gives the current keyword. Text edits wait DELAY_SEARCH before
 * updating keyword and asking the presenter to search again, which fills PoiSearchAdapter. The
 * text listener is attached only at the end of initView, and onDestroy removes it along with any
 * pending delayed searches.
 */
package com.valronia.choice.poi

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.widget.decoration.DividerItemDecoration
import com.valronia.thirdplatform.amap.MapAddress

@Route(path = "/choice/search/poi")
class PoiSearchActivity : MvpActivity<PoiSearchPresenter>(), PoiView, TextWatcher {
    private var emptyView: EmptyView? = null
    private var adapter: PoiSearchAdapter? = null

    override fun getEmptyView() = emptyView

    override fun getAdapter() = adapter

    /**
     * The presenter's city argument is the amap code, not the display name; a null code becomes an
     * empty string, which makes the presenter skip the search.
     */
    override val cityName get() = amapCode ?: ""

    override val districtName get() = keyword

    private var action = 0
    private var amapCode: String? = null
    private var cityNameText: String? = null
    private var cityId: String? = null
    /**
     * Last keyword actually searched; it starts empty, so the first edit to any non-empty text
     * differs from it.
     */
    private var keyword = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_poi_search)
        action = intent.getIntExtra("key_action", action)
        amapCode = intent.getStringExtra("key_action_amap_code")
        cityNameText = intent.getStringExtra("key_action_city_name")
        cityId = intent.getStringExtra("key_action_city_id")
        // All three extras are needed later to build the store-list route, so a missing or empty
        // one closes the page at once.
        if (TextUtils.isEmpty(amapCode) || TextUtils.isEmpty(cityNameText) || TextUtils.isEmpty(cityId)) {
            finish()
        } else {
            findViewById<TextView>(R.id.tv_poi_city_name).text = cityNameText
            findViewById<TextView>(R.id.tv_poi_cancel).setOnClickListener { finish() }
            emptyView = EmptyView(layoutInflater, findViewById(R.id.fl_poi_search_empty_parent), EmptyView.TYPE_SEARCH_CITY)
            emptyView?.hide()

            adapter = PoiSearchAdapter(this)
            findViewById<RecyclerView>(R.id.rv_poi_search).addItemDecoration(DividerItemDecoration(
                    resources.getDrawable(R.drawable.shape_division_line_ffcacaca)))
            findViewById<RecyclerView>(R.id.rv_poi_search)
                    .layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_poi_search).adapter = adapter
            adapter?.setListener(object : BaseListAdapter.ItemClickListener<MapAddress> {
                override fun onItemClick(position: Int, item: MapAddress) {
                    Logger.info("PoiSearchActivity", position.toString() + " - " + item.address
                            + "," + item.latitude + "," + item.longitude)
                    // Forwards the same four extras plus the tapped coordinates; finish is not
                    // called, so this page stays behind the store list.
                    ARouter.getInstance().build("/choice/list/stores")
                            .withInt("key_action", action)
                            .withString("key_action_city_id", cityId)
                            .withString("key_action_amap_code", amapCode)
                            .withString("key_action_city_name", cityNameText)
                            .withDouble("longitude", item.longitude)
                            .withDouble("latitude", item.latitude)
                            .navigation()
                }
            })
            // keyword is still empty here, so this call takes the presenter's empty branch and
            // clears the list.
            presenter.searchAddresses()
            findViewById<EditText>(R.id.et_poi_address).addTextChangedListener(this)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        val tKeyword = s.toString()
        if (tKeyword != keyword) {
            // Search after a short delay, only if the keyword still differs from the last searched one
            handler.postDelayed({
                // Each edit posts its own callback. Typing "a" then "ab" within the delay runs a
                // search for "a" first and then one for "ab". Clearing the field searches with an
                // empty keyword, which empties the list.
                if (tKeyword != keyword) {
                    keyword = tKeyword
                    presenter?.searchAddresses()
                }
            }, DELAY_SEARCH)
        }
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
    }

    override fun onDestroy() {
        // Drops pending delayed searches so none runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        findViewById<EditText>(R.id.et_poi_address)?.removeTextChangedListener(this)
        super.onDestroy()
    }

    companion object {

        private const val DELAY_SEARCH = 200L
    }
}
