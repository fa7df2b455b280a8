/*
 * Lists trips that can be invoiced, in paper or electronic mode chosen by the isPaper intent
 * extra, and lets the user check trips and move on to invoice input. initView wires the views,
 * then initSummary opens a loading dialog and asks the presenter for the first page, recent
 * addresses and a recent title. The overridden view callbacks, such as setEnabled, onFlagsChanged,
 * showPaperOnly and showTotalCount, update the screen as results arrive. Checked state lives on
 * each InvoiceTravel item, and each selection change runs updateSelection. updateSelection
 * rebuilds the count, the total and the joined order numbers, and these gate the next button.
 */
package com.valronia.finance.invoice.travels

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpActivity
import com.valronia.core.bean.event.EventInvoice
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.log.Logger
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.InvoiceTravel
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class InvoiceTravelsActivity : MvpActivity<InvoiceTravelsPresenter>(), View.OnClickListener, BaseListAdapter.ItemClickListener<InvoiceTravel>, InvoiceTravelsView, PaperOnlyListener, OnLoadMoreListener {

    /**
     * Created hidden in initList and handed out through getEmptyView; this class never shows it
     * itself.
     */
    private var emptyView: EmptyView? = null
    /**
     * Its items' isChecked flags are the only record of the selection; updateSelection derives
     * every summary value from them.
     */
    private var adapter: InvoiceTravelsAdapter? = null
    //   true为纸质发票，false为电子发票
    private var isPaper: Boolean = false
    //    选中订单数量
    private var selectedCount = 0

    private val TAG = "InvoiceTravelsActivity"

    /**
     * Chosen from isPaper, which initView reads, so before initView this gives the electronic
     * value.
     */
    override fun getInvoiceOpenType(): Int {
        return if (isPaper) Cons.OneTwo.paper() else Cons.OneTwo.electronic()
    }

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.finance_activity_invoice_travels_list)
        // A missing extra means electronic mode; showPaperTip, showPaperOnly, showTotalCount,
        // onClick and getInvoiceOpenType all branch on this flag.
        isPaper = intent.getBooleanExtra("isPaper", false)
        findViewById<TopView>(R.id.top_view_invoice_travels).setLeftImageClickListener { finish() }
        findViewById<TopView>(R.id.top_view_invoice_travels).
                setRightTextClickListener { ARouter.getInstance().build("/finance/invoice/list/history").navigation() }
        // Each of these steps looks views up by id, so all must run after setContentView.
        showPaperTip()
        initList()
        bindListeners()
        initSummary()
    }

    private fun initList() {
        emptyView = EmptyView(layoutInflater, findViewById<RelativeLayout>(R.id.fl_invoice_travels_empty), EmptyView.TYPE_INVOICE_TRAVEL).apply {
            hide()
        }
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_travels).run {
            // Pull-to-refresh is off and only load-more is on: onLoadMore asks the presenter for
            // the next page, and onFlagsChanged ends the load-more state.
            setEnableRefresh(false)
            setEnableLoadMore(true)
            setOnLoadMoreListener(this@InvoiceTravelsActivity)
        }
        adapter = InvoiceTravelsAdapter(this).apply {
            setListener(this@InvoiceTravelsActivity)
        }
        findViewById<RecyclerView>(R.id.rv_invoice_travles_list).run {
            layoutManager = LinearLayoutManager(this@InvoiceTravelsActivity, LinearLayoutManager.VERTICAL, false)
            // Qualified with this@ because inside run the bare name adapter would mean the
            // RecyclerView's own property.
            adapter = this@InvoiceTravelsActivity.adapter
        }
    }

    private fun initSummary() {
        // The summary starts at zero trips and zero amount until the user checks something.
        findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsAmount("0")
        findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsCounts("0")
        // Loading stays on screen until setEnabled or onFlagsChanged dismisses it.
        showLoadingDialog(true)
        presenter.refresh()
        presenter.loadRecentAddress(Cons.Codes.defaultCode())
        presenter.loadRecentAddress(Cons.Codes.extraCode())
        presenter.loadRecentTitle(Cons.Levels.defaultLevel())
    }

    private fun showPaperTip() {
        if (isPaper) {
            // In paper mode the tip gets fixed text and loses its compound drawables; onClick also
            // ignores taps on it in this mode.
            findViewById<TextView>(R.id.finance_invoice_travels_top_tip).setText(getString(R.string.finance_invoice_travels_tip_paper))
            findViewById<TextView>(R.id.finance_invoice_travels_top_tip).setCompoundDrawables(null, null, null, null)
        }
    }

    private fun bindListeners() {
        // selectedCount is still 0 here, so the next button starts with the gray background.
        findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setNextBtnEnable(canSubmit())
        findViewById<TextView>(R.id.finance_invoice_travels_top_tip).setOnClickListener(this)
        // This id lives inside InvoiceTravelsNextArea's inflated layout; the activity reaches it
        // through the view hierarchy and handles it in onClick, not through
        // setOnNextClickListener.
        findViewById<TextView>(R.id.next_area_next_btn).setOnClickListener(this)
        findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setNextAreaSelectAllCallback(this)
        // Paired with unregister in onDestroy; onEventMainThread is the subscriber.
        EventBus.getDefault().register(this)
    }

    override fun getAdapter(): BaseListAdapter<InvoiceTravel>? = adapter

    override fun getEmptyView(): EmptyView? = emptyView

    /**
     * Flips the tapped item, recomputes the totals, then keeps select-all in step. Checking an
     * item turns select-all on only when every item is now checked: with 3 items and 2 checked,
     * checking the third makes all true. Unchecking any item while select-all is on turns it off.
     * setSelectAllStatus does not call onPaperOnlyChanged, so this causes no loop.
     */
    override fun onItemClick(i: Int, item: InvoiceTravel) {
        item.isChecked = !item.isChecked
        updateSelection()
        if (item.isChecked && !findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).isSelectAll()) {
            // Null when the adapter or its list is null, and then the ?.apply skips the update.
            val allSelect = adapter?.getTravelList()?.all { it.isChecked }
            allSelect?.apply { findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setSelectAllStatus(allSelect) }
        }
        if (!item.isChecked && findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).isSelectAll()) {
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setSelectAllStatus(false)
        }
        findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setNextBtnEnable(canSubmit())
        adapter?.notifyDataSetChanged()
    }

    /**
     * Called by the bottom area's select-all tap with its new state: true checks every item
     * already in the list, false unchecks them all. The zeroed texts set for false are then
     * overwritten by updateSelection, which recomputes from the cleared flags.
     */
    override fun onPaperOnlyChanged(b: Boolean) {
        adapter?.getTravelList()?.run {
            var isSelect = false
            if (b) {
                isSelect = true
            } else {
                findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsAmount("0")
                findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsCounts("0")
            }
            forEach {
                it.isChecked = isSelect
            }
            updateSelection()
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setNextBtnEnable(canSubmit())
            adapter?.notifyDataSetChanged()
        }
    }

    //    是否允许提交
    private fun canSubmit(): Boolean = selectedCount > 0 && !TextUtils.isEmpty(orderNumList)

    /**
     * Sum of invoiceAmount over the checked items, written only by updateSelection and passed on
     * by onClick as a two-decimal string.
     */
    private var totalAmount: BigDecimal? = BigDecimal(0)

    /**
     * Comma-separated orderNo values of the checked items; it is empty when nothing is checked,
     * which also makes canSubmit false.
     */
    private var orderNumList: String? = ""

    /**
     * Rebuilds count, amount and order list from scratch on every call rather than adjusting them.
     * When the adapter or its list is null, the view texts stay as they are, but the fields still
     * reset to zero and empty.
     */
    private fun updateSelection() {
        var amount = BigDecimal(0)
        val stringBuilder = StringBuilder()
        var selected = 0
        adapter?.getTravelList()?.run {
            forEachIndexed { i, value ->
                if (value.isChecked) {
                    stringBuilder.append(value.orderNo)
                    // A comma follows every checked item except one at the last list index, so the
                    // string can end in a comma. With items A, B, C and only A and B checked it
                    // builds A,B, and the trim below turns that into A,B. With only C checked it
                    // is just C.
                    if (i < size - 1) stringBuilder.append(",")
                    amount = amount.add(value.invoiceAmount)
                    selected++
                }
            }
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsAmount(PriceFormatter.instance.formatTwoDecimals(amount.toDouble()))
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).setTravelsCounts(selected.toString())
        }
        totalAmount = amount
        selectedCount = selected
        orderNumList = stringBuilder.toString()
        // Removes at most one trailing comma, which is all the loop can leave.
        if (!TextUtils.isEmpty(orderNumList) && orderNumList?.endsWith(",") == true) {
            orderNumList = orderNumList?.substring(0, orderNumList?.length?.minus(1) ?: 0)
        }
        Logger.debugWithTag(TAG, orderNumList)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter.loadNextPage()
    }

    /**
     * Closes the loading dialog opened in initSummary and ends the refresh state, with b as
     * success.
     */
    override fun setEnabled(b: Boolean) {
        dismissLoadingDialog()
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_travels)?.finishRefresh(b)
    }

    override fun onFlagsChanged(b: Boolean, b1: Boolean) {
        dismissLoadingDialog()
        // SmartRefreshLayout's finishLoadMore(delayed, success, noMoreData): the footer closes
        // after 300 ms, with b as success and b1 as no-more-data.
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_travels).finishLoadMore(300, b, b1)
    }

    /**
     * b shows or hides the summary area and divider together; the top tip follows only in paper
     * mode, since showTotalCount controls it in electronic mode.
     */
    override fun showPaperOnly(b: Boolean) {
        if (b) {
            if (isPaper) {
                findViewById<TextView>(R.id.finance_invoice_travels_top_tip).visibility = View.VISIBLE
            }
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).visibility = View.VISIBLE
            findViewById<View>(R.id.finance_invoice_travels_bottom_divider).visibility = View.VISIBLE
        } else {
            if (isPaper) {
                findViewById<TextView>(R.id.finance_invoice_travels_top_tip).visibility = View.GONE
            }
            findViewById<InvoiceTravelsNextArea>(R.id.finance_invoice_travels_next_area).visibility = View.GONE
            findViewById<View>(R.id.finance_invoice_travels_bottom_divider).visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when {
            // Views are compared by reference with the ones found by id; only the electronic-mode
            // tip navigates, opening the paper list route with isPaper true.
            view == findViewById<TextView>(R.id.finance_invoice_travels_top_tip) -> {
                if (!isPaper) {
                    ARouter.getInstance()
                            .build("/finance/invoice/list/travels/paper")
                            .withBoolean("isPaper", true)
                            .navigation()
                }
            }
            // setNextBtnEnable only changes the background, so canSubmit is checked again here.
            // The input screen receives the joined order numbers, the paper flag under isPaperOnly
            // and the total formatted to two decimals.
            view == findViewById<TextView>(R.id.next_area_next_btn) -> if (canSubmit()) {
                val postcard = ARouter.getInstance()
                        .build("/finance/invoice/input")
                        .withString("orderNumList", orderNumList)
                        .withBoolean("isPaperOnly", isPaper)
                        .withString("amount", PriceFormatter.instance.formatTwoDecimals(totalAmount?.toDouble() ?: 0.0))
                postcard.navigation()
            }
        }
    }

    /**
     * Electronic mode only: a positive count is put into the tip text, while null, zero or a
     * negative count hides the tip.
     */
    override fun showTotalCount(count: Int?) {
        if (!isPaper) {
            count.apply {
                if (this != null && this > 0) {
                    findViewById<TextView>(R.id.finance_invoice_travels_top_tip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.finance_invoice_travels_top_tip).text = getString(R.string.finance_invoice_travels_top_tip, this)
                } else {
                    findViewById<TextView>(R.id.finance_invoice_travels_top_tip).visibility = View.GONE
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventInvoice) {
        when {
            event.isSuccess -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the load-more listener so the refresh layout no longer points at this activity.
        findViewById<SmartRefreshLayout>(R.id.srl_invoice_travels).setOnLoadMoreListener(null)
    }

}
