/*
 * Shows the deposit and refund details of one order, opened through a router path with the order
 * number in the order_no extra. initView reads that number, starts the fetch through
 * DepositPresenter when online, then sets up the toolbar and the list. The presenter later calls
 * showDepositList, which either fills the adapter or replaces the card with an empty view.
 */
package com.valronia.order.deposit

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.widget.TopView
import com.valronia.core.widget.decoration.DividerDecoration
import com.valronia.customer.api.bean.Deposit
import com.valronia.order.R.drawable as ResDrawable
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout

@Route(path = "/order/deposit/details")
class DepositActivity : MvpActivity<DepositPresenter>(), DepositView {

    private var orderNo: String? = ""
    /**
     * Assigned only in initRecyclerView, which runs after the fetch is enqueued; showDepositList
     * relies on the response arriving after initView returns.
     */
    private lateinit var adapter:DepositAdapter

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_deposit)
        orderNo = intent.getStringExtra(KEY_ORDER)
        // A null or empty order number finishes the page at once, before any view setup or
        // request.
        if (orderNo.isNullOrEmpty()) {
            finish()
        } else {
            if (NetworkUtils.isNetworkConnected(this)) {
                showWaitDialog(true)
                presenter.fetchDeposits(orderNo)
            } else {
                // When offline, no request is made. The card is hidden and a network-error empty
                // view is placed in the root group, while the toolbar and list are still set up
                // below.
                findViewById<CardView>(ResId.card_view).visibility = View.GONE
                EmptyView(layoutInflater,findViewById<ViewGroup>(ResId.ll_root_group),5).showNetworkError()
            }
            initTopView()
            initRecyclerView()
        }
    }

    private fun initTopView() {
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener { finish() }
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this@DepositActivity, LinearLayoutManager.VERTICAL, false)
        val itemDecoration = DividerDecoration(resources.getDrawable(ResDrawable.shape_division_line_ffcacaca))
        val recyclerView = findViewById<RecyclerView>(ResId.recycler_deposit_details)
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.layoutManager = linearLayoutManager
        adapter = DepositAdapter(this@DepositActivity)
        recyclerView.adapter = adapter
    }


    companion object {
        private const val KEY_ORDER = "order_no"
    }

    override fun showDepositList(depositList: ArrayList<Deposit>?) {
        // A null or empty list hides the card and shows the no-data view. Failure callbacks never
        // reach here, so a failure leaves the card with an empty list.
        if (CollectionUtils.isNotEmpty(depositList)){
            adapter.setItems(depositList)
        }else{
            findViewById<CardView>(ResId.card_view).visibility = View.GONE
            EmptyView(layoutInflater,findViewById<ViewGroup>(ResId.ll_root_group),EmptyView.TYPE_REQUEST_NODATA).showEmpty()
        }
    }
}
