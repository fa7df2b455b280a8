/*
 * A paged order list screen. initView sets the layout, subscribes to EventBus and builds the empty
 * view, adapter and SmartRefreshLayout, then shows a loading dialog and asks OrderListPresenter
 * for the first page. Pull-to-refresh and load-more gestures go to the presenter, which fills the
 * adapter from getAdapter. The presenter reports back through setEnabled and onFlagsChanged, which
 * stop the animations and dismiss the dialog. Order events, and a new intent delivered to an
 * existing instance, reload from the first page.
 */
package com.valronia.order.list

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Order
import com.valronia.customer.api.event.EventClear
import com.valronia.customer.api.event.EventIndexed
import com.valronia.order.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/list")
class OrderListActivity : MvpActivity<OrderListPresenter>(), OrderListView, OnLoadMoreListener, OnRefreshListener {

    /**
     * Created in initViews and handed to the presenter through getAdapter; null before initView
     * runs.
     */
    private var adapter: OrderListAdapter? = null
    private var emptyView: EmptyView? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.order_activity_list)
        // 注册事件订阅，onDestroy 中注销
        registerEventBus()
        initViews()
        showLoadingDialog(true)
        presenter.loadFirstPage()
    }

    /**
     * Android calls this when an existing instance receives a new launch intent instead of
     * creating another instance. The list then restarts from the first page with the loading
     * dialog shown.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showLoadingDialog(true)
        presenter.loadFirstPage()
    }

    private fun initViews() {
        findViewById<TopView>(R.id.top_view_order_list)
                .setLeftImageClickListener { finish() }
        findViewById<TopView>(R.id.top_view_order_list)
                .setRightTextClickListener {
                    ARouter.getInstance().build("/finance/invoice/list/travels").navigation()
                }
        val inflater = layoutInflater
        val parent = findViewById<FrameLayout>(R.id.fl_order_list_empty_root)
        // The empty view is built inside its own FrameLayout and starts hidden; getEmptyView
        // exposes it.
        emptyView = EmptyView(inflater, parent, EmptyView.TYPE_ORDER)
        emptyView?.hide()
        adapter = OrderListAdapter(this)
        // A vertical, non-reversed list. Both refresh and load-more gestures are enabled and
        // report to this activity.
        findViewById<RecyclerView>(R.id.rv_order_list).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_order_list).adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnLoadMoreListener(this)
    }

    override fun onDestroy() {
        // Detaches the load-more and refresh listeners from the layout. After super.onDestroy it
        // drops the EventBus subscription made in initView.
        if (findViewById<SmartRefreshLayout>(R.id.srl_order_list) != null) {
            findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnLoadMoreListener(null)
        }
        if (findViewById<SmartRefreshLayout>(R.id.srl_order_list) != null) {
            findViewById<SmartRefreshLayout>(R.id.srl_order_list).setOnRefreshListener(null)
        }
        super.onDestroy()
        unregisterEventBus()
    }

    override fun getAdapter(): BaseListAdapter<Order>? {
        return adapter
    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }

    /**
     * onRefresh forwards to refresh, and onLoadMore forwards to loadNextPage.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.refresh()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadNextPage()
    }

    /**
     * Ends the pull-to-refresh animation with enable as its success flag, then closes the loading
     * dialog however the load ended.
     */
    override fun setEnabled(enable: Boolean) {
        if (findViewById<SmartRefreshLayout>(R.id.srl_order_list) != null) {
            findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishRefresh(enable)
        }
        dismissLoadingDialog()
    }

    override fun onFlagsChanged(lastEnd: Boolean, refreshEnd: Boolean) {
        // Ends load-more after a 300 ms delay, with lastEnd as the success flag and refreshEnd as
        // the no-more-data flag. A true refreshEnd puts the footer into its no-more-data state.
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMore(300, lastEnd, refreshEnd)
        dismissLoadingDialog()
    }

    /**
     * Delivered on the main thread. Any EventClear restarts the list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventCancelOrder(e: EventClear) {
        presenter.loadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(e: EventIndexed) {
        // Only page indices 1, 3 and 4 reload the list; for example, pageIndex 2 falls into the
        // empty branch and is ignored.
        when (e.pageIndex) {
            1, 3, 4 -> presenter.loadFirstPage()
            else -> {
            }
        }
    }
}
