/*
 * Fetches one page of invoice history from the finance API and feeds it to the view's adapter.
 * loadData posts an asynchronous call and shows a wait dialog. Each callback it overrides
 * dismisses the dialog and reports the result through onLoadResult, but only while the view is
 * still attached.
 */
package com.valronia.finance.invoice.history

import com.valronia.list.adapter.PagedListPresenter
import com.valronia.customer.api.bean.InvoiceHistory
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.PagingData
import com.valronia.finance.FinanceApi

class InvoiceHistoryPresenter : PagedListPresenter<InvoiceHistory, InvoiceHistoryView>() {

    override fun loadData(page: Int, pageSize: Int) {
        val call = ApiServiceFactory
                .create(FinanceApi::class.java)
                .getInvoiceHistory(page, pageSize)
        // Registered before enqueue so that detaching the view cancels a call still in flight.
        cancelWhenDetached(call)
        view.showWaitDialog(false)
        call.enqueue(object : HttpCallback<PagingData<InvoiceHistory>>(true, true) {
            override fun onSuccess(data: PagingData<InvoiceHistory>?) {
                if (!isViewDetached) {
                    view.dismissWaitDialog()
                    // The start page replaces the list so a fresh load discards older rows, and
                    // any later page is appended.
                    if (page == startPage) {
                        view.getAdapter()?.setItems(data?.result)
                    } else {
                        view.getAdapter()?.addItems(data?.result)
                    }
                    // data?.total goes to isPageValid, so a null body passes a null total while
                    // still reporting success.
                    onLoadResult(page, true, isPageValid(true, data?.total), false)
                }
            }

            override fun onFailure(t: Throwable) {
                if (!isViewDetached) {
                    view.dismissWaitDialog()
                    // Only this failure path passes true as the last argument, and the other three
                    // failure callbacks pass false.
                    onLoadResult(page, false, isPageValid(false, 0), true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached) {
                    view.dismissWaitDialog()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached) {
                    view.dismissWaitDialog()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached) {
                    view.dismissWaitDialog()
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }
        })
    }

}
