/*
 * Drives the invoice entry screen by sending the filled-in invoice request to the finance service
 * and by keeping a cached file of province, city and area data for the view. City data flows from
 * the bundled assets or the network into the cache file, and from there into memory and on to the
 * view through showCityData. A version number kept in preferences is compared with the server's to
 * decide whether to download new data. Download and save failures fall back to initCityData. View
 * callbacks check isViewDetached first, and network calls go through cancelWhenDetached before
 * they are enqueued.
 */
package com.valronia.finance.invoice.input

import android.text.TextUtils
import com.google.gson.Gson
import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.CityAllData
import com.valronia.core.bean.LocationInfo
import com.valronia.core.bean.ProvinceDasta
import com.valronia.core.log.Logger
import com.valronia.core.storage.prefs.SPManager as DefaultPreferences
import com.valronia.customer.api.bean.CheckAreaDataVersion
import com.valronia.customer.api.bean.InvoiceOpenRequest
import com.valronia.customer.api.bean.InvoiceRecentAddress
import com.valronia.customer.api.bean.InvoiceRecentTitle
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi
import com.valronia.finance.invoice.Cons
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.regex.Pattern
import org.json.JSONObject

class InvoiceInputPresenter : BasePresenter<InvoiceInputView>() {

    /**
     * Serializes the request with Gson and reads each field back through JSONObject.optString, so
     * a field Gson leaves out, such as a null one, is sent as an empty string, and a non-string
     * value is sent as its text form.
     */
    fun submitInvoice(input: InvoiceOpenRequest) {

        val json = Gson().toJson(input)
        val js = JSONObject(json)

        val call = ApiServiceFactory.create(FinanceApi::class.java).applyInvoice(
                js.optString("type"), js.optString("titleType"), js.optString("invoiceTitle"),
                js.optString("identificationNum"), js.optString("bankOfDeposit"), js.optString("bankAccount"),
                js.optString("recipients"), js.optString("recipientsPhone"), js.optString("provinceId"),
                js.optString("provinceName"), js.optString("cityId"), js.optString("cityName"), js.optString("areaId"),
                js.optString("areaName"), js.optString("address"), js.optString("zipCode"),
                js.optString("remarks"), js.optString("orderNumList"))


        cancelWhenDetached(call)

        // The wait dialog is shown before enqueueing, and both the success and failure callbacks
        // dismiss it, so it cannot stay up after either outcome while the view is attached.
        view.showWaitDialog(false)

        call.enqueue(object : BaseApiCallback<Boolean>(true, true) {

            override fun onData(data: Boolean?) {
                if (!isViewDetached()) {
                    view.dismissWaitDialog()
                    view.onInvoiceApplied()
                }
            }


            // The failure path passes the base callback's lastMessage to the view, or an empty
            // string when there is none.
            override fun onResult(code: Int?, t: Throwable?, fromNetwork: Boolean) {
                if (!isViewDetached()) {
                    view.dismissWaitDialog()
                    view.showApplyFailed(lastMessage ?: "")
                }
            }
        })

    }

    /**
     * Loads the cache file if it exists; otherwise it copies the asset data first and loads only
     * after the copy succeeds. Fetch and save failures also call it as their fallback.
     */
    fun initCityData() {

        if (isCacheFileExists()) {
            // 有缓存文件的情况--> 加载到内存
            loadCityDataToMemory("CACHE-EXIST")
        } else {
            // 没有缓存文件的情况-->把asset最新文件拷贝到缓存空间中
            copyAssetCityData()
        }
    }

    fun checkCityDataVersion() {
        if (isCacheFileExists()) {
            Logger.debugWithTag(TAG, "缓存文件存在")
            // 有缓存文件的情况
            // 升级检查-->结果->是否升级
            // 需要升级->从后台拉取最新的数据-->缓存数据到cache
            // 加载缓存中的数据到内存
            val version = DefaultPreferences.getInstance().getInt(InvoiceInputPresenter.VERSION_KEY, 0)
            val call = ApiServiceFactory.create(FinanceApi::class.java).checkAreaDataVersion(version)
            cancelWhenDetached(call)
            call.enqueue(object : BaseApiCallback<CheckAreaDataVersion>(true, true) {
                override fun onData(data: CheckAreaDataVersion?) {
                    if (!isViewDetached()) {
                        // A true isResult from the server means the stored version is out of date
                        // and a full download follows; false or a null body leaves the current
                        // cache as it is.
                        if (data != null && data.isResult) {
                            // 结果-->true-->需要升级
                            Logger.debugWithTag(TAG, "升级检查成功后结果-->需要升级")
                            // 从服务端拉去最新的数据
                            fetchCityDataFromNetwork()
                        } else {
                            Logger.debugWithTag(TAG, "升级检查成功后结果-->不需要升级")
                        }
                    }
                }

                // A failed version check only logs, and nothing here reloads the cache file.
                override fun onResult(code: Int?, t: Throwable?, fromNetwork: Boolean) {
                    Logger.debugWithTag(TAG, "升级检查失败-->")
                    if (isViewDetached()) {
                    }
                }
            })
        } else {
            // 没有缓存文件的情况
            Logger.debugWithTag(TAG, "缓存文件不存在，直接联网获取最新数据")
            // 直接从服务端拉取数据
            fetchCityDataFromNetwork()
        }
    }

    /**
     * Downloads the full area set; a null body or a failed call falls back to initCityData, which
     * loads the existing cache or copies the assets.
     */
    private fun fetchCityDataFromNetwork() {
        Logger.debugWithTag(TAG, "联网更新最新的城市数据")
        val call = ApiServiceFactory.create(FinanceApi::class.java).getAllAreas()
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<CityAllData>(true, true) {
            override fun onData(data: CityAllData?) {
                if (!isViewDetached()) {
                    if (data != null) {
                        Logger.debugWithTag(TAG, "联网更新最新的城市数据--->成功")
                        saveCityDataToCache(data)
                    } else {
                        Logger.debugWithTag(TAG, "联网更新最新的城市数据--->失败1")
                        initCityData()
                    }
                }
            }

            override fun onResult(code: Int?, t: Throwable?, fromNetwork: Boolean) {
                Logger.debugWithTag(TAG, "联网更新最新的城市数据--->失败2")
                if (!isViewDetached()) {
                    initCityData()
                }
            }
        })
    }

    /**
     * Writes the file on the io scheduler and handles the result on the main thread. A false
     * result does nothing at all, while an error goes to the initCityData fallback.
     */
    private fun saveCityDataToCache(data: CityAllData) {
        Logger.debugWithTag(TAG, "保存数据到cache中")
        CityDataStore.saveCityData(data, view.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            Logger.debugWithTag(TAG, "保存数据到cache中----->成功")
                            // The version is stored only after the file write reports success,
                            // even if the view has since detached, so the next check compares
                            // against the data actually on disk.
                            DefaultPreferences.getInstance().putInt(VERSION_KEY, data.versions)
                            // 添加到内存来
                            if (!isViewDetached()) {
                                loadCityDataToMemory("SAVE")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.debugWithTag(TAG, "保存数据到cache中----->失败")
                        if (!isViewDetached()) {
                            initCityData()
                        }
                    }

                    override fun onComplete() {
                    }

                })
    }

    /**
     * The from label only tags log lines. A load error is only logged, so the view gets no city
     * data and no error signal.
     */
    private fun loadCityDataToMemory(from: String) {
        Logger.debugWithTag(TAG, "加载城市数据到内存---->$from")
        CityDataStore.loadCityData(view.context).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CityAllData> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: CityAllData) {
                        Logger.debugWithTag(TAG, "加载城市数据到内存成功---->$from")
                        if (!isViewDetached()) {
                            view.showCityData(t)
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.debugWithTag(TAG, "加载城市数据到内存失败---->$from")
                    }

                    override fun onComplete() {
                    }
                })
    }

    private fun isCacheFileExists(): Boolean {
        return getCacheFile().exists()
    }

    /**
     * Reads view.context, so it, and every caller above, needs an attached view.
     */
    private fun getCacheFile(): File {
        return CityDataStore.getCityDataFile(view.context)
    }

    /**
     * Copies the bundled data into the cache file off the main thread. Only a true result leads to
     * a load; false or an error leaves the view without data.
     */
    private fun copyAssetCityData() {
        Logger.debugWithTag(TAG, "拷贝asset中的城市数据到cache中")
        CityDataStore.copyCityDataFromAssets(view.context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: Boolean) {
                        if (t) {
                            Logger.debugWithTag(TAG, "拷贝asset中的城市数据到cache中---->成功")
                            // 从cache中加载数据加载到内存中
                            if (!isViewDetached()) {
                                loadCityDataToMemory("COPY_SUCCESS")
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.debugWithTag(TAG, "拷贝asset中的城市数据到cache中---->失败")
                    }

                    override fun onComplete() {

                    }

                })

    }

    fun getRecentTitle(): InvoiceRecentTitle? {
        return getCachedObject("title_company", InvoiceRecentTitle::class.java)
    }

    /**
     * Only OPEN_TYPE_ELECTRONIC reads the electronic address key; every other open type reads the
     * paper key.
     */
    fun getRecentAddress(openType: Int): InvoiceRecentAddress? {
        return if (openType == Cons.Codes.OPEN_TYPE_ELECTRONIC) {
            getCachedObject("address_elec", InvoiceRecentAddress::class.java)
        } else {
            getCachedObject("address_paper", InvoiceRecentAddress::class.java)
        }
    }

    /**
     * With no stored value the content is an empty string, for which Gson.fromJson returns null.
     * Stored text that is not valid JSON for the class makes Gson throw.
     */
    private fun <T> getCachedObject(key: String, cls: Class<T>): T? {
        val content = DefaultPreferences.getInstance().getString(key, "")
        return Gson().fromJson(content, cls)
    }

    fun isEmailValid(email: String?): Boolean {
        val regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}\$"
        return Pattern.compile(regex).matcher(email).matches()
    }

    fun isNotEmpty(content: String?): Boolean {
        return !TextUtils.isEmpty(content)
    }

    /**
     * Checks only a leading '1' and a length of at least 11, not that the characters are digits,
     * so "1" followed by any ten characters passes, and so do longer strings.
     */
    fun isPhoneValid(phone: String?): Boolean {
        val value = phone ?: ""
        return if (!TextUtils.isEmpty(value)) {
            value.length >= 11 && value.startsWith("1")
        } else {
            false
        }
    }

    fun isPhoneLengthValid(phone: String?): Boolean {
        val value = phone ?: ""
        return if (!TextUtils.isEmpty(value)) {
            value.length >= 11
        } else {
            false
        }
    }

    /**
     * Nothing runs until subscription. It emits true once for each level matched by id, province
     * then city then area, so up to three times, and it writes the matched names into location in
     * place. With no province match it emits nothing; it never calls onComplete, and onError is
     * raised only for a null province list.
     */
    fun matchLocation(location: LocationInfo?, provinces: ArrayList<ProvinceDasta>?): Observable<Boolean> {
        return Observable.create(object : ObservableOnSubscribe<Boolean> {
            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                if (provinces != null) {

                    for (item in provinces) {
                        if (location?.provinceId == item.provinceId) {
                            location?.provinceName = item.provinceName
                            Logger.debugWithTag(TAG, "命中省份--->${item.provinceName}")
                            emitter.onNext(true)
                            item.cityDicDTOList?.let {
                                for (ci in it) {
                                    if (ci.cityId == location?.cityId) {
                                        location?.cityName = ci.cityName
                                        Logger.debugWithTag(TAG, "命中城市--->${ci.cityName}")
                                        emitter.onNext(true)
                                        ci.areaDicList?.let {
                                            for (arc in it) {
                                                if (arc.areaId == location?.areaId) {
                                                    location?.areaName = arc.areaName
                                                    Logger.debugWithTag(TAG, "命中区域--->${arc.areaName}")
                                                    emitter.onNext(true)
                                                    // This return leaves subscribe entirely, ending the
                                                    // search after the first matching area.
                                                    return
                                                }
                                            }
                                        }
                                        return
                                    }
                                }
                            }
                            // Reached after the first matching province even when no city matched,
                            // so later provinces are never checked.
                            return
                        }
                    }
                } else {
                    emitter.onError(Exception("null input"))
                }
            }
        })
    }

    companion object {
        private const val TAG = "InvoiceInputPresenter"
        /**
         * Preferences key for the version of the area data last saved to the cache file; it is
         * read by checkCityDataVersion and written after a successful save.
         */
        private const val VERSION_KEY = "CITA_DATA_VERSION"
    }
}
