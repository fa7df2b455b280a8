/*
 * Loads a car model's config and its price calendar for the detail page and hands each result to
 * the attached view. Both methods build a call from ChoiceApi and register it with
 * cancelWhenDetached before enqueueing it. Results then arrive asynchronously through the
 * callbacks.
 */
package com.valronia.choice.car.detail

import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import java.util.HashMap

class CarDetailPresenter : BasePresenter<CarDetailView2>() {
    /**
     * 去请求 Car info
     * @param modelId Model ID
     */
    fun loadCarConfig(modelId: String?) {
        val call = ApiServiceFactory.create(ChoiceApi::class.java).loadCarModel(modelId)
        cancelWhenDetached(call)
        // On success the config, possibly null, goes to showCarDetail; among the failure
        // overrides, only onCodeFailure adds anything, a log line with the code, and the rest just
        // call the base callback.
        call.enqueue(object : HttpCallback<CarConfig>(true, true) {
            override fun onSuccess(carConfig: CarConfig?) { //请求数据成功在这里接收数据
                super.onSuccess(carConfig)
                val view2 = view
                view2?.showCarDetail(carConfig)
            }

            override fun onFailure(t: Throwable) {  //失败的话
                super.onFailure(t)
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("CarDetailPresenter", "失败code---$code")
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
            }

            override fun onNetworkError() {
                super.onNetworkError()
            }
        })
    }

    fun loadPriceMap(modelId: String?, carLevelId:String,cityId: String) {
        val call = ApiServiceFactory.create(ChoiceApi::class.java).loadPriceCalendar(modelId, carLevelId,cityId)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<HashMap<String, Int>>(false, false) {
            // Left empty, so status codes, errors and paging information are ignored; only onData
            // reaches the view.
            override fun onResult(code: Int?, error: Throwable?, isLastPage: Boolean) {
            }

            override fun onData(data: HashMap<String, Int>?) {
                handleMap(data)
            }

            fun handleMap(data: HashMap<String, Int>?) {
                // Detachment is checked before touching the view because the response can arrive
                // after the activity has left.
                if (isViewDetached) {
                    return
                }
                val view2 = view
                view2?.showPrices(data)
            }
        })
    }

    companion object
}
