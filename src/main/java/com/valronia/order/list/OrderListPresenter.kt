/*
 * Supplies pages of orders to OrderListActivity. loadData fetches one page of the given index and
 * size from OrderApi, passes the call to cancelWhenDetached and enqueues it. If the view is still
 * attached when the reply arrives, it writes the items into the view's adapter and hands the
 * outcome to onLoadResult.
 */
package com.valronia.order.list

import com.valronia.list.adapter.PagedListPresenter
import com.valronia.customer.api.bean.Order
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.PagingData
import com.valronia.order.OrderApi

class OrderListPresenter : PagedListPresenter<Order, OrderListView>() {

    override fun loadData(pageIndex: Int, pageSize: Int) {
        val api = ApiServiceFactory.create(OrderApi::class.java)
        val call = api.getMyOrderList(pageIndex, pageSize)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<PagingData<Order>>(true, true) {
            override fun onSuccess(response: PagingData<Order>?) {
                if (!isViewDetached()) {
                    // 第一页替换列表，其余页追加
                    if (pageIndex == startPage) {
                        this@OrderListPresenter.getView().getAdapter()?.setItems(response?.result)
                    } else {
                        this@OrderListPresenter.getView().getAdapter()?.addItems(response?.result)
                    }
                    // The response's total goes to isPageValid with the success flag true. A null
                    // response passes a null total here and a null list to the adapter above.
                    onLoadResult(pageIndex, true, isPageValid(true, response?.total), false)
                }
            }

            override fun onFailure(t: Throwable) {
                if (!isViewDetached()) {
                    // Failure paths report success false, passing 0 as the total to isPageValid.
                    // Only onFailure sets the last flag to true; the code-failure, empty-body and
                    // network paths pass false.
                    onLoadResult(pageIndex, false, isPageValid(false, 0), true)
                }
            }

            override fun onCodeFailure(code: Int) {
                if (!isViewDetached()) {
                    onLoadResult(pageIndex, false, isPageValid(false, 0), false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached()) {
                    onLoadResult(pageIndex, false, isPageValid(false, 0), false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached()) {
                    onLoadResult(pageIndex, false, isPageValid(false, 0), false)
                }
            }
        })
    }
}
