/*
 * Loads pages of Additionalfee from OrderApi.getMySurchargeList and feeds them to the view's
 * adapter. For each page and count, loadData builds the call, ties it to the view's lifetime and
 * enqueues it. Every callback first checks that the view is still attached, because responses
 * arrive asynchronously. Only the start page dismisses the loading dialog, and every outcome ends
 * in onLoadResult with the page, a success flag and a page-validity result.
 */
package com.valronia.order.additional.list

import com.valronia.list.adapter.PagedListPresenter
import com.valronia.customer.api.bean.Additionalfee
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.PagingData
import com.valronia.order.OrderApi

/**
 *
 * 额外费用 的控制器
 */
class AdditionalFeeListPresenter : PagedListPresenter<Additionalfee, AdditionalFeeListView>() {

    override fun loadData(page: Int, count: Int) {
        val call = ApiServiceFactory.create(OrderApi::class.java).getMySurchargeList(page, count)
        // Registered before enqueue, so detaching the view while the request is in flight cancels
        // it.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<PagingData<Additionalfee>>(true, true) {
            override fun onSuccess(data: PagingData<Additionalfee>?) {
                // The response may arrive after the screen has gone, and touching the view then
                // would reach a detached view.
                if (!isViewDetached()) {
                    // 刷新的
                    if (page == startPage) {
                        // When the loaded page is the first page, the list is replaced and
                        // loading finishes. Any other page is appended, and a null result is
                        // passed through as it is.
                        getView().getAdapter()?.setItems(data?.result)
                        getView()?.dismissLoadingDialog()
                    } else {
                        //  分页的
                        getView().getAdapter()?.addItems(data?.result)
                    }

                    // A null response passes a null total into isPageValid.
                    onLoadResult(page, true, isPageValid(true, data?.total), false)
                }
            }

            override fun onFailure(t: Throwable) {
                if (!isViewDetached()) {
                    // 是刷新的在取消刷新
                    if (page == startPage) {
                        getView()?.dismissLoadingDialog()
                    }
                    // Only this failure path, which receives a Throwable, passes true as the last
                    // argument; the other failure callbacks pass false.
                    onLoadResult(page, false, isPageValid(false, 0), true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached()) {
                    // 是刷新的在取消刷新
                    if (page == startPage) {
                        getView()?.dismissLoadingDialog()
                    }
                    // Same handling as onFailure, except the last argument is false.
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached()) {
                    // 是刷新的在取消刷新
                    if (page == startPage) {
                        getView()?.dismissLoadingDialog()
                    }
                    // An empty body counts as a failed load, not an empty page.
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached()) {
                    // 是刷新的在取消刷新
                    if (page == startPage) {
                        getView()?.dismissLoadingDialog()
                    }
                    // Handled the same way as onCodeFailure, so the loading dialog is dismissed
                    // and the load is reported as failed.
                    onLoadResult(page, false, isPageValid(false, 0), false)
                }
            }
        })
    }
}
