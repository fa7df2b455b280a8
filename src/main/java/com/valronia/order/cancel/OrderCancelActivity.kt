/*
 * Lets a customer cancel an order by choosing one reason. initView reads the order number, asks
 * OrderCancelPresenter for the reasons, and wires the title bar, the submit button and the list;
 * the presenter answers through showReasons and onCancelSuccess. Tapping a row stores its value in
 * selectedReasonValue and moves the adapter highlight. Submit then checks login, asks for
 * confirmation in a FunctionDialog, and sends the order number with that value. On success a toast
 * shows, an EventClear is posted on the default EventBus, and the screen closes.
 */
package com.valronia.order.cancel

import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.FunctionDialog
import com.valronia.core.emptyview.EmptyView
import com.valronia.core.ui.CollectionUtils
import com.valronia.core.util.network.NetworkUtils
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.CancelReason
import com.valronia.customer.api.bean.CancelReasonItem
import com.valronia.customer.api.event.EventClear
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString
import org.greenrobot.eventbus.EventBus

@Route(path = "/order/cancel")
class OrderCancelActivity : MvpActivity<OrderCancelPresenter>(), View.OnClickListener, BaseListAdapter.ItemClickListener<CancelReasonItem>, OrderCancelView {

    private var adapter: CancelReasonAdapter? = null
    /**
     * Value of the chosen reason that is sent to the server; -1 means none is chosen, and both the
     * submit click and the dialog's confirm do nothing while it is -1.
     */
    private var selectedReasonValue = -1
    private var orderNo :String  ? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(ResLayout.order_activity_cancel)
        orderNo =intent.getStringExtra("order_no")
        // Closes before any request or listener setup when no order number is passed.
        if(orderNo.isNullOrEmpty()){
            finish()
            return
        }

        if (NetworkUtils.isNetworkConnected(this)) {
            showWaitDialog(true)
            presenter.loadCancelReasons(orderNo)
        } else {
            // No connection: hide the content and show the empty view instead
            findViewById<CardView>(ResId.card_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), 5).showNetworkError()
        }
        // Runs on both branches, so back and the rules button still work on the offline empty
        // view.
        initListeners()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val recyclerView = findViewById<RecyclerView>(ResId.recycler_cancel_msg)
        recyclerView.layoutManager = linearLayoutManager
        adapter = CancelReasonAdapter(this)
        recyclerView.adapter = adapter
        // Row taps come back to onItemClick.
        adapter?.setListener(this)
    }


    private fun initListeners() {
        findViewById<TopView>(ResId.top_view_back_title).setLeftImageClickListener { finish() }
        // Opens the cancellation rules page through the web route, with a localized title.
        findViewById<TopView>(ResId.top_view_back_title).setRightImageClickListener {
            ARouter.getInstance().build("/web/web")
                .withString("url", "https://h5.rentcar.example/h5/cancel.html")
                .withString("title", getString(ResString.rule_description_order_cancel_title))
                .navigation()
        }
        findViewById<Button>(ResId.btn_submit).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            ResId.btn_submit -> {
                if (-1 != selectedReasonValue) {
                    // When not logged in, the login route opens and no dialog is shown; the chosen
                    // reason is kept for a later tap.
                    if (!UserManager.getInstance().user.isAlreadyLogin()) {
                        ARouter.getInstance().build("/user/login").navigation()
                        return
                    }

                    val dialog = FunctionDialog(this)
                    dialog.setTitle(resources.getString(ResString.order_pop_cancel_order_title))
                    dialog.setMessage(resources.getString(ResString.order_pop_cancel_order_msg))
                    dialog.setLeftText(resources.getString(ResString.deny_text))
                    dialog.setRightText(resources.getString(ResString.yes_text))
                    dialog.setListener(object : FunctionDialog.ButtonListener {
                        override fun onRightClick(dialog: FunctionDialog, view: View) {
                            // Checked again because confirmation happens later than the submit
                            // click.
                            if (-1 != selectedReasonValue) {
                                showWaitDialog(true)
                                // The free-text reason is null here, so only the chosen value is
                                // sent; the presenter dismisses the wait dialog on every outcome.
                                presenter.submitCancel(orderNo, selectedReasonValue, null)
                            }
                        }

                        override fun onLeftClick(dialog: FunctionDialog, view: View) {
                            DialogUtils.dismissDialog(this@OrderCancelActivity,dialog)
                        }
                    })
                    DialogUtils.showDialog(this,dialog)
                }
            }
        }
    }

    override fun onItemClick(position: Int, reason: CancelReasonItem) {
        // A reason with a null value becomes -1, so submit stays inert for that row even though it
        // is highlighted.
        selectedReasonValue = reason.value ?: -1
        adapter?.setSelectedPosition(position)
        val btnSubmit = findViewById<Button>(ResId.btn_submit)
        // Marks the button selected for its appearance; onClick decides on selectedReasonValue,
        // not on this flag.
        btnSubmit.isSelected = true
    }

    override fun showReasons(reasons: CancelReason?) {
        // A null reason object or a null or empty options list replaces the card with an empty
        // view.
        if (CollectionUtils.isNotEmpty(reasons?.options)) {
            adapter?.setItems(reasons?.options)
        } else {
            findViewById<CardView>(ResId.card_view).visibility = View.GONE
            EmptyView(layoutInflater, findViewById<ViewGroup>(ResId.ll_root_group), EmptyView.TYPE_REQUEST_ERROR_OR_NODATA).showEmpty()
        }
    }


    override fun onCancelSuccess() {
        Toaster.showShortRes(ResString.order_cancel_order_success)
        // Posted before finish so that EventClear subscribers hear about the cancellation.
        EventBus.getDefault().post(EventClear.factory.create())
        finish()
    }
}
