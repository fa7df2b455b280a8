/*
 * Shows a searchable, letter-indexed city list with a header that holds the located city and a
 * grid of hot cities, and hands the chosen city to CityRouter. initView reads the action from the
 * intent and runs initSearch to bind the list, side bar and filter box. It then builds both
 * adapters and the header, and finally asks the presenter for cities. The presenter calls back
 * through the CityView methods to fill the adapters, the side-bar letters and the stored cities
 * list, which filterCities narrows on each keystroke. A touch outside a focused EditText hides the
 * soft keyboard.
 */
package com.valronia.choice.city

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.choice.R
import com.valronia.choice.adapter.CityListAdapter
import com.valronia.choice.adapter.HotCityAdapter
import com.valronia.choice.widget.CityComparator
import com.valronia.choice.widget.ClearEditText
import com.valronia.choice.widget.MyGridView
import com.valronia.choice.widget.PinyinHelper
import com.valronia.choice.widget.SideBar
import com.valronia.core.AppContext
import com.valronia.thirdplatform.amap.AMapManager
import java.util.Collections
import java.util.regex.Pattern

@Route(path = "/choice/city")
class ChoiceCityActivity : MvpActivity<CityPresenter>(), View.OnClickListener, CityView {

    private var headerLayout: LinearLayout? = null
    /**
     * Mode code read from the intent extra key_action, defaulting to 0; it is passed unchanged to
     * both adapters and to CityRouter, which uses it to decide where the chosen city goes next.
     */
    private var action: Int = 0
    private var listView: ListView? = null
    private var hotGridView: MyGridView? = null
    private var hotTextView: TextView? = null
    private var currentCityTextView: TextView? = null
    private var hotDivider: View? = null
    private var currentCityLayout: LinearLayout? = null
    private var sideBar: SideBar? = null
    private var dialogTextView: TextView? = null
    private var nowCityTextView: TextView? = null
    private var cityAdapter: CityListAdapter? = null
    private var filterEditText: ClearEditText? = null
    private var pinyinHelper: PinyinHelper? = null
    private var pinyinComparator: CityComparator? = null
    private var searchLayout: LinearLayout? = null
    private var searchCancelTextView: TextView? = null
    private var clearEditLayout: RelativeLayout? = null
    private var letterList: ArrayList<String> = arrayListOf()// 城市 首字母
    private var hotCities: ArrayList<com.valronia.customer.api.bean.City> = arrayListOf()
    private var hotCityAdapter: HotCityAdapter? = null// 自定义 热门城市适配器
    private var headerView: View? = null
    /**
     * Full list last delivered by showCities; filterCities filters from this list, so clearing the
     * filter restores it rather than the adapter's current subset.
     */
    private var cities: ArrayList<com.valronia.customer.api.bean.City> = arrayListOf()// 存放 所有城市
    /**
     * Fixed at "0" in the init block and handed to both adapters.
     */
    private val defaultCityId: String

    init {
        defaultCityId = "0"
    }

    override fun getHotCityAdapter(): HotCityAdapter? {
        return hotCityAdapter
    }

    /**
     * Called by the presenter when no loaded city is marked hot; hides the grid together with its
     * title and divider.
     */
    override fun hideHotCities() {
        hotGridView?.visibility = View.GONE
        hotTextView?.visibility = View.GONE
        hotDivider?.visibility = View.GONE
    }

    override fun showIndexLetters(letters: ArrayList<String>) {
        val sideBar = sideBar
        // Letters are applied only while isActive() holds and the side bar has been bound by
        // initSearch.
        if (isActive() && sideBar != null) {
            sideBar.setLetters(letters)
        }
    }

    /**
     * Only stores the reference for filtering; the presenter has already pushed the same list into
     * the city adapter, so nothing is redrawn here.
     */
    override fun showCities(list: ArrayList<com.valronia.customer.api.bean.City>) {
        this.cities = list
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.choice_activity_address)
        this.action = intent.getIntExtra("key_action", this.action)

        // 初始化搜索组件
        initSearch()

        // initSearch must run before this line, because it assigns listView and pinyinComparator,
        // which this sort and the adapter below depend on. cities is still the empty initial list
        // here, since the request is only sent at the end of this method.
        Collections.sort(cities, pinyinComparator)
        cityAdapter = CityListAdapter(this, cities, listView, defaultCityId, action)
        listView?.adapter = cityAdapter

        // ============================ま 添加 头部 按钮 ----------------------------------
        headerView =
                LayoutInflater.from(this).inflate(R.layout.choice_activity_address_header, null)
        headerLayout = headerView?.findViewById<View>(R.id.ll_mHeader) as LinearLayout
        // ============================ま 添加 头部 - 热门城市 ----------------------------------
        hotGridView = headerView?.findViewById<View>(R.id.lv_hot) as MyGridView
        hotTextView = headerView?.findViewById<View>(R.id.tv_hot) as TextView
        // ============================ま 添加 头部 - 正在定位的城市 ----------------------------------
        currentCityTextView = headerView?.findViewById<View>(R.id.tv_current_city) as TextView
        hotDivider = headerView?.findViewById<View>(R.id.v_hot) as View
        currentCityLayout = headerView?.findViewById<View>(R.id.ll_current_city) as LinearLayout
        val tvCity = headerView?.findViewById<View>(R.id.tv_city) as TextView
        hotCities = ArrayList()
        letterList = ArrayList()
        // hotCities and letterList are replaced by fresh empty lists, so the hot-city adapter
        // starts empty until the presenter fills it or hides the section.
        hotCityAdapter = HotCityAdapter(this, hotCities, hotGridView, defaultCityId, action)
        hotGridView?.adapter = hotCityAdapter
        // The header becomes row 0 of the ListView, which is why the side-bar handler offsets
        // adapter positions by headerViewsCount.
        listView?.addHeaderView(headerView)

        // A null override becomes the empty string, so the check below treats a null name and an
        // empty name alike.
        val currentCity = AMapManager.cityOverride ?: ""
        val cityGc = AMapManager.lastLocation?.cityCode
        val customCityCode = AMapManager.customCityCode
        // If any of the three values is null or empty, the located-city row is hidden. So the row
        // is only clickable when cityGc is present, and the navigation inside cityGc?.apply always
        // runs.
        if ("" == currentCity || TextUtils.isEmpty(cityGc) || TextUtils.isEmpty(customCityCode)) {
            // Only the row is hidden; tvCity still receives the unknown-city text.
            currentCityLayout?.visibility = View.GONE
            currentCityTextView?.setOnClickListener(null)
            tvCity.text = AppContext.getString(R.string.choice_current_city_unknow)
        } else {
            currentCityTextView?.text = currentCity
            // The click passes the displayed name, this screen's action, customCityCode as the
            // city id and cityGc as the amap code to CityRouter.
            currentCityTextView?.setOnClickListener {
                cityGc?.apply {
                    CityRouter.navigate(this@ChoiceCityActivity, this@ChoiceCityActivity.action,currentCity,customCityCode,this)
                }
            }
        }

        // 检查并获取城市配置
        presenter?.requestCities()
    }

    /**
     * Used by the presenter to push the loaded list into the adapter.
     */
    override fun getCityAdapter(): CityListAdapter? {
        return cityAdapter
    }

    @SuppressLint("WrongViewCast")
    fun initSearch() {
        clearEditLayout = findViewById(R.id.rl_clear_edit_text)
        searchCancelTextView = findViewById(R.id.tv_search_cancel)
        searchCancelTextView?.setOnClickListener(this)
        searchLayout = findViewById(R.id.ll_layout)
        searchLayout?.setOnClickListener(this)
        listView = findViewById(R.id.country_lvcountry)
        nowCityTextView = findViewById(R.id.now_city)
        pinyinHelper = PinyinHelper.getInstance()
        pinyinComparator = CityComparator()

        sideBar = findViewById(R.id.side_bar)
        dialogTextView = findViewById(R.id.dialog)
        sideBar?.setTextView(dialogTextView)
        //设置右侧触摸监听
        sideBar?.setOnTouchingLetterChangedListener { s ->
            //该字母首次出现的位置
            if (s.isNotEmpty()) (cityAdapter?.getPositionForSection(s[0].toInt()) ?: 0).let {
                // The adapter gives a position within its own data, and adding the header count
                // turns it into a ListView row. For example, with one header and a letter whose
                // first city is at position 5, setSelection receives 6.
                val count = listView?.headerViewsCount ?: 0
                val itemCount = listView?.adapter?.count ?: 0
                // itemCount comes from the ListView's adapter, whose count includes the header
                // rows once a header is added, so this check stops negative rows and rows past the
                // end from reaching setSelection.
                if (listView == null || it + count < 0 || itemCount <= it + count) {
                    return@setOnTouchingLetterChangedListener
                }
                listView?.setSelection(it + count)
            }
        }

        listView = findViewById<View>(R.id.country_lvcountry) as ListView

        filterEditText = findViewById<View>(R.id.filter_edit) as ClearEditText
        filterEditText?.hideClearIcon()

        filterEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Every keystroke, paste or deletion refilters the whole list using the full current
            // text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                filterCities(s.toString())
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the cancel text closes the screen; clicks on the search layout are also routed
            // here but do nothing.
            R.id.tv_search_cancel -> finish()
        }
    }

    /**
     * 根据输入框中的值 过虑数据并更新listView
     */
    fun filterCities(filterStr: String) {
        var mFilterStr = filterStr
        // Only a single upper-case letter matches, so "B" becomes "b", while "BJ" or "Bj" is kept
        // as typed.
        val p = Pattern.compile("[A-Z]")
        val m = p.matcher(mFilterStr)
        if (m.matches()) {
            mFilterStr = mFilterStr.toLowerCase()
        }
        var filterData: ArrayList<com.valronia.customer.api.bean.City> = arrayListOf()
        if (TextUtils.isEmpty(mFilterStr)) {
            // An empty filter hands the adapter the same cities list object, not a copy.
            filterData = cities
        } else {
            filterData.clear()
            for (sortModel in cities) {
                val name = sortModel.cityName
                // A city is kept when its name contains the text anywhere or its pinyin from
                // PinyinHelper starts with it; a city that matches both ways is still added only
                // once.
                if (name.indexOf(mFilterStr) != -1 || pinyinHelper!!.getPinyin(name).startsWith(
                        mFilterStr
                    )
                ) {
                    filterData.add(sortModel)
                }
            }
        }

        cityAdapter?.setCities(filterData)
        // The header is hidden while filtering and shown again for an empty filter.
        headerLayout?.visibility = if (TextUtils.isEmpty(mFilterStr)) View.VISIBLE else View.GONE
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            // isTouchOutsideEditText returns true only when the focused view is an EditText, so v
            // is non-null when it is dereferenced below.
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v!!.windowToken)
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the touch.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 判断是否是点击的edittext
     */
    fun isTouchOutsideEditText(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val locationOffset = intArrayOf(0, 0)
            //获取输入框当前位置
            v.getLocationInWindow(locationOffset)
            val x = locationOffset[0]
            val y = locationOffset[1]

            //计算x和y的范围
            val left = x
            val top = y
            val bottom = y + v.getHeight()
            // The bounds use strict comparisons, so a touch exactly on an edge counts as outside.
            // For example, for a 200×50 field at window position (40, 100), only 40<x<240 and
            // 100<y<150 count as inside; a tap at (300, 120) returns true and hides the keyboard.
            val right = x + v.getWidth()
            //判断点击的地方是不是EditText
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // No focus, or focus on a view other than an EditText, never triggers hiding.
        return false
    }

    /**
     * 隐藏键盘
     */
    fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS asks the input method to hide unless the keyboard was shown with a
            // forced request.
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
