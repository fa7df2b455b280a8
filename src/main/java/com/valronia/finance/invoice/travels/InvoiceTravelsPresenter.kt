/*
 * Loads pages of trips that have not yet been invoiced into the view's list and shows the
 * paper-only total from each first-page response. It also fetches the default invoice title and
 * recipient address and stores each as JSON in shared preferences. A page request is filtered by
 * the view's invoiceOpenType. Each amount is formatted for display before the list is handed to
 * the adapter. Every callback first checks that the view is still attached, and every request is
 * registered with cancelWhenDetached so it is cancelled when the view goes away.
 */
package com.valronia.finance.invoice.travels

import com.google.gson.Gson
import com.valronia.list.adapter.PagedListPresenter
import com.valronia.core.storage.prefs.SPManager as DefaultPreferences
import com.valronia.customer.api.bean.InvoiceRecentAddress
import com.valronia.customer.api.bean.InvoiceRecentTitle
import com.valronia.customer.api.bean.InvoiceTravel
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.finance.FinanceApi
import com.valronia.finance.invoice.Cons

/**
 * 开票行程
 */
class InvoiceTravelsPresenter : PagedListPresenter<InvoiceTravel, InvoiceTravelsView>() {

    /**
     * Used on every failure path with no argument, so the count falls back to 0; the empty
     * first-page case passes the server's total through instead, which may be null.
     */
    private fun renderPaperTotal(onlyPaperInvoiceTotal: Int? = 0) {
        view.showTotalCount(onlyPaperInvoiceTotal)
        view.showPaperOnly(false)
    }

    /**
     * Any page equal to startPage replaces the list, and every later page is appended. Paging
     * state is then reported through onLoadResult.
     */
    override fun loadData(page: Int, pageSize: Int) {
        val call = ApiServiceFactory.create(FinanceApi::class.java)
                .getNotYetInvoice(page, pageSize, view.invoiceOpenType)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<InvoiceTravelsPagingData>(true, true) {
            override fun onSuccess(data: InvoiceTravelsPagingData?) {
                if (!isViewDetached()) {
                    view.dismissLoadingDialog()
                    // A response for the first page replaces the adapter items; a response for any
                    // other page is appended.
                    if (page == startPage) {
                        // The formatted string goes into invoiceAmountShow, so the adapter can
                        // show it without formatting again. A null or empty result skips this
                        // loop.
                        val tripLst = data?.result
                        if (tripLst != null && tripLst.size > 0) {
                            for (trip in tripLst) {
                                trip.invoiceAmountShow = PriceFormatter.instance.formatTwoDecimals(trip.invoiceAmount.toDouble())
                            }
                        }
                        // setItems receives the list even when it is null or empty, so an empty
                        // first page clears the previous items.
                        view.adapter?.setItems(tripLst)
                        // A null result counts as size 0. In that case showPaperOnly gets false;
                        // with at least one trip it gets true. Both cases still show the server's
                        // paper-only total.
                        if ((tripLst?.size ?: 0) < 1) {
                            renderPaperTotal(data?.onlyPaperInvoiceTotal)
                        } else {
                            view.showTotalCount(data?.onlyPaperInvoiceTotal)
                            view.showPaperOnly(true)
                        }
                    } else {
                        val tripLst = data?.result
                        if (tripLst != null && tripLst.size > 0) {
                            for (trip in tripLst) {
                                trip.invoiceAmountShow = PriceFormatter.instance.formatTwoDecimals(trip.invoiceAmount.toDouble())
                            }
                        }
                        // Later pages are formatted the same way but do not touch the total or the
                        // paper-only flag.
                        view.adapter?.addItems(tripLst)
                    }
                    // Success reports the result with isPageValid built from the server's total.
                    // The failure paths pass 0 instead. Only onFailure passes true as the last
                    // argument.
                    onLoadResult(page, true, isPageValid(true, data?.total), false)
                }
            }

            // Each failure kind resets the total to 0 and passes false to showPaperOnly before
            // reporting a failed load for this page.
            override fun onFailure(t: Throwable) {
                if (!isViewDetached()) {
                    renderPaperTotal()
                    onLoadResult(page, false, isPageValid(false, 0), true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached()) {
                    renderPaperTotal()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached()) {
                    renderPaperTotal()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached()) {
                    renderPaperTotal()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }
        })

    }

    /**
     * 获取默认发票抬头
     */
    fun loadRecentTitle(type: Int) {
        val call = ApiServiceFactory.create(FinanceApi::class.java).getInvoiceTitle(type)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<InvoiceRecentTitle>(true, true) {
            override fun onSuccess(data: InvoiceRecentTitle?) {
                if (!isViewDetached()) {
                    // Only the personal level is stored under title_personal. Every other type
                    // falls into the company key, so one title is cached per key and each success
                    // overwrites it.
                    if (type == Cons.Levels.personal()) {
                        saveToCache(data, "title_personal")
                    } else {//企业单位
                        saveToCache(data, "title_company")
                    }
                }
            }
        })
    }

    /**
     * 获取默认收件地址
     */
    fun loadRecentAddress(type: Int) {
        val call = ApiServiceFactory.create(FinanceApi::class.java).getInvoiceAddress(type)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<InvoiceRecentAddress>(true, true) {
            override fun onSuccess(data: InvoiceRecentAddress?) {
                if (!isViewDetached()) {
                    // Unlike titles, types other than electronic and paper are fetched but never
                    // stored.
                    if (type == Cons.Codes.electronic()) {
                        saveToCache(data, "address_elec")
                    } else if (type == Cons.Codes.paper()) {
                        saveToCache(data, "address_paper")
                    }
                }
            }
        })
    }


    /**
     * Gson serializes a null response as the text "null", which is then written under the key and
     * replaces any earlier value.
     */
    private fun <T> saveToCache(data: T, key: String) {
        val gson = Gson()
        val json = gson.toJson(data)
        DefaultPreferences.getInstance().putString(key, json)
    }

    companion object
}
