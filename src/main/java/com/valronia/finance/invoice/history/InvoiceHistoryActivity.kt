/*
 * Shows the invoice history as a vertical list that only pages forward through pull-up load-more,
 * and opens an invoice's detail screen when a row is tapped. initView builds the views and then
 * asks the presenter for the first page. The presenter reaches the adapter and empty view through
 * getAdapter and getEmptyView, and it reports paging state through setEnabled and onFlagsChanged,
 * which close the refresh layout's indicators. Load-more gestures go straight to
 * presenter.loadNextPage.
 */
package com.valronia.finance.invoice.history

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseListAdapter.ItemClickListener
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.InvoiceHistory
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

@Route(path = "/finance/invoice/list/history")
class InvoiceHistoryActivity : MvpActivity<InvoiceHistoryPresenter>(),
        ItemClickListener<InvoiceHistory>, InvoiceHistoryView, OnLoadMoreListener {

    private var emptyView: EmptyView? = null
    private var adapter: InvoiceHistoryAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_invoice_history_list)
        findViewById<TopView>(R.id.top_view_invoice_travels)
                .setLeftImageClickListener { finish() }
        emptyView = EmptyView(layoutInflater, findViewById<RelativeLayout>(R.id.fl_invoice_travels_empty), EmptyView.TYPE_INVOICE_HISTORY)
        // Starts hidden so the placeholder is not shown before any data arrives.
        emptyView?.hide()
        adapter = InvoiceHistoryAdapter(this)
        adapter?.setListener(this)
        findViewById<RecyclerView>(R.id.rv_invoice_history_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_invoice_history_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history).setEnableLoadMore(true)
        // Pull-down refresh is off, so the first page is requested once from initView and later
        // pages only come through onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history).setOnLoadMoreListener(this)
        // Runs last because the presenter reaches the adapter and empty view through the getters
        // below, and those stay null until the lines above assign them.
        presenter.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity as load-more listener so the layout no longer calls back into it
        // after destruction.
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history).setOnLoadMoreListener(null)
    }

    override fun getAdapter(): BaseListAdapter<InvoiceHistory>? {
        return adapter
    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }

    override fun onItemClick(position: Int, item: InvoiceHistory) {
        // Any type other than the paper code is sent to the detail screen as not paper.
        val isPaper = item.type == Cons.Codes.PAPER
        ARouter.getInstance()
                .build("/finance/invoice/detail")
                .withString("detailId", item.detailId)
                .withBoolean("isPaper", isPaper)
                .navigation()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadNextPage()
    }

    override fun setEnabled(flag: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history)?.finishRefresh(flag)
    }

    override fun onFlagsChanged(loadFinish: Boolean, hasMore: Boolean) {
        // Both flags go to the layout unchanged and take effect after a 300 ms delay.
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_history).finishLoadMore(300, loadFinish, hasMore)
    }
}
