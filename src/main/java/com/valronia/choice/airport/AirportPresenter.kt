/*
 * Fetches the shop list for an entry label and an optional hotel code and hands it to the attached
 * view. The call is passed to cancelWhenDetached before it is enqueued. Each callback first runs
 * the base HttpCallback handling, then does no view work once the view is detached. Success,
 * failure, code failure, empty body and network error all dismiss the wait dialog, and only
 * success passes the shops on.
 */
package com.valronia.choice.airport

import com.valronia.base.page.BasePresenter
import com.valronia.choice.ChoiceApi
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory

/**
 * 功能描述 选点页P层
 */
class AirportPresenter : BasePresenter<AirportView>() {

    companion object

    fun loadShops(entryLabel: String, hotelCode: String?) {
        val call = ApiServiceFactory
                .create(ChoiceApi::class.java)
                .loadShopsByEntryLabel(entryLabel, hotelCode)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<ArrayList<Shop>>(true, true) {

            override fun onSuccess(shops: ArrayList<Shop>?) {
                super.onSuccess(shops)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                // shops can be null here and is passed on unchecked, so showShops has to accept
                // null.
                view?.showShops(shops)
            }

            override fun onFailure(throwable: Throwable) {
                super.onFailure(throwable)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                // The code is logged before the detach check, so it is recorded even when no view
                // is left to update.
                Logger.debugWithTag("AirportPresenter", "失败code---$code")
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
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
