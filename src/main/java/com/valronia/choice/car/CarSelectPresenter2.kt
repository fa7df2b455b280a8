/*
 * Loads the car levels, and then the in-stock vehicles of one level, for a city, car model and
 * rental time window through ChoiceApi, and hands the results to a CarSelectView. Each method
 * builds its call, registers it with cancelWhenDetached before enqueueing it, and then answers in
 * an HttpCallback subclass. Every callback branch runs the base handler first and touches the view
 * only while it is still attached. The presenter only ever dismisses the wait dialog, so the
 * caller owns showing it. The two methods share no state, so they can be called in any order.
 */
package com.valronia.choice.car

import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.choice.R
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.bean.CarSelectType
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory

class CarSelectPresenter2 : BasePresenter<CarSelectView>() {

    companion object

    /**
     * Forwards every argument unchanged to loadCarLevels; the two times are strings the caller has
     * already formatted, and the result list goes to showCarTypes.
     */
    fun loadCarTypes(cityId: String?, modelId: String?, extractCarTime: String, repayCarTime: String, rentCarType: String?) {
        val call = ApiServiceFactory.create(ChoiceApi::class.java).loadCarLevels(cityId, modelId, extractCarTime, repayCarTime, rentCarType)
        // Registering the call before enqueue lets the base presenter cancel it when the view
        // detaches, so a late response cannot reach a dead page.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<CarSelectType>>(true, true) {

            override fun onSuccess(items: ArrayList<CarSelectType>?) {
                super.onSuccess(items)
                // A response can still arrive after detachment, so the view is used only behind
                // this check; a null view is skipped through the safe calls.
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // The list may be null, and it is passed on as received, so showCarTypes must
                    // accept null.
                    view?.showCarTypes(items)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                // Every business error code is logged before the view check, so codes are recorded
                // even when the page is already gone.
                Logger.debugWithTag("CarSelectPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // Code 40002 also toasts and finishes the page; others only close the dialog.
                    when(code){
                        // 取车时间太近
                        40002 -> {
                            Toaster.showShortRes(R.string.text_extract_car_time_too_close)
                            // The pickup time was rejected, so the page is closed.
                            view?.finishPage()
                        }
                    }

                }
            }


            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }

    /**
     * Works like loadCarTypes with an extra levelId, calling loadStockVehicles and sending the
     * vehicles to showCarConfigs; no error code gets special handling here.
     */
    fun loadCarConfigs(cityId: String?, modelId: String?, levelId: String?, extractCarTime: String, repayCarTime: String, rentCarType: String?) {
        val call = ApiServiceFactory.create(ChoiceApi::class.java).loadStockVehicles(cityId, modelId, levelId, extractCarTime, repayCarTime, rentCarType)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<CarConfig>>(true, true) {

            override fun onSuccess(items: ArrayList<CarConfig>?) {
                super.onSuccess(items)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    view?.showCarConfigs(items)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                // Every error code, including 40002, only logs and closes the dialog here; the
                // page stays open.
                Logger.debugWithTag("CarSelectPresenter", "失败code---$code")
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                }
            }
        })
    }
}
