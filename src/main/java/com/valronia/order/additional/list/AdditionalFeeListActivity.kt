/*
 * Screen for the routed path that shows the user's additional fees as a pull-to-refresh, load-more
 * list. Setup builds the views, shows a loading dialog and asks the presenter to refresh before
 * registering on the event bus. Refresh and load-more gestures call loadFirstPage and loadNextPage
 * on the presenter. The presenter reaches back through getAdapter, getEmptyView, setEnabled and
 * onFlagsChanged to fill rows and stop the refresh indicators. A pay-result event with a matching
 * index reloads the list, and tapping a row opens the detail route with its billNo.
 */
package com.valronia.order.additional.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Additionalfee
import com.valronia.customer.api.event.EventIndexed
import com.valronia.order.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 额外费用列表
 */

@Route(path = "/order/additional/fee/list")
class AdditionalFeeListActivity : MvpActivity<AdditionalFeeListPresenter>(),
        AdditionalFeeListView,
        OnLoadMoreListener, OnRefreshListener {

    private var emptyView: EmptyView? = null
    private var adapter: AdditionalFeeAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.additional_fee_activity_list)
        initView()
        // The dialog is shown before the first load, and the presenter dismisses it when
        // first-page results or failures come back.
        showLoadingDialog(true)
        presenter.refresh()
        // Registered after the first load starts, and unregistered in onDestroy, so pay-result
        // events reach this screen only between those points.
        registerEventBus()
    }

    private fun initView() {
        findViewById<TopView>(R.id.top_view_order_list).run {
            // The left button leaves the page, and a right text click does nothing.
            setLeftImageClickListener { finish() }
            setRightTextClickListener { }
        }
        // Starts hidden and is handed to the presenter's side through getEmptyView.
        emptyView = EmptyView(layoutInflater, findViewById(R.id.fl_order_list_empty_root), EmptyView.TYPE_ADDITIONAL_INSURANCE)
                .apply { hide() }
        adapter = AdditionalFeeAdapter(this)
        findViewById<RecyclerView>(R.id.rv_order_list).run {
            layoutManager = LinearLayoutManager(this@AdditionalFeeListActivity, LinearLayoutManager.VERTICAL, false)
            // Inside run the bare name is the RecyclerView's adapter, so the activity's field must
            // be qualified; without the qualifier the adapter would be assigned to itself.
            adapter = this@AdditionalFeeListActivity.adapter
            // The field is nullable, so the click listener is set only when the adapter exists.
            this@AdditionalFeeListActivity.adapter?.run {
                setListener(ItemClickListener())
            }
        }
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).run {
            setEnableLoadMore(true)
            setEnableRefresh(true)
            setOnRefreshListener(this@AdditionalFeeListActivity)
            setOnLoadMoreListener(this@AdditionalFeeListActivity)
        }
    }

    /**
     * Listeners are cleared before super so late gestures cannot call into the presenter of a
     * destroyed screen.
     */
    override fun onDestroy() {
        unregisterEventBus()
        findViewById<SmartRefreshLayout>(R.id.srl_order_list)?.run {
            setOnLoadMoreListener(null)
            setOnRefreshListener(null)
        }
        super.onDestroy()
    }

    override fun getAdapter(): AdditionalFeeAdapter? {
        return adapter
    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter.loadFirstPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadNextPage()
    }

    /**
     * Ends the pull-to-refresh animation, passing the flag on as the refresh's success state.
     */
    override fun setEnabled(enabled: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.srl_order_list)?.run {
            finishRefresh(enabled)
        }
    }

    override fun onFlagsChanged(success: Boolean, noMoreData: Boolean) {
        // Ends loading after a 300 ms delay, and noMoreData true stops further load-more requests.
        findViewById<SmartRefreshLayout>(R.id.srl_order_list).finishLoadMore(300, success, noMoreData)
    }

    /**
     * 接收支付结果的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayResult(event: EventIndexed) {
        // Events can be delivered while the screen is finishing, so they are acted on only while
        // it is alive.
        if (isAlive()) {
            when (event.pageIndex) {
                // Indices 1, 3 and 4 reload the list, and all others are ignored.
                1, 3, 4 -> presenter.refresh()
                else -> {
                }
            }
        }
    }

    /**
     * A nested, not inner, class, so it holds no reference to the activity and navigates through
     * the global router.
     */
    class ItemClickListener : BaseListAdapter.ItemClickListener<Additionalfee> {

        override fun onItemClick(position: Int, item: Additionalfee) {
            // 跳到详情页面
            ARouter.getInstance().build("/order/additional/detail")
                    .withString("billNo", item.billNo)
                    .navigation()
        }

    }

}
