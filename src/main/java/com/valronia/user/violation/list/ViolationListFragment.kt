/*
 * Shows the violations of one status in a vertical list with an empty-state view, and opens the
 * details route for a tapped row. The status comes from the keyStatus argument in
 * onBeforeCreateView. onViewCreated then builds the empty view and the adapter, shows the wait
 * dialog and asks the presenter to load. The presenter reads the status and adapter back through
 * the ViolationListView getters, so they must be set before loadViolations runs.
 */
package com.valronia.user.violation.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpFragment
import com.valronia.core.emptyview.EmptyView
import com.valronia.customer.api.bean.Violations
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.user.R

/**
 * Violations of one status; a tapped row opens its details.
 */
class ViolationListFragment : MvpFragment<ViolationListPresenter>(), ViolationListView {

    companion object {
        /**
         * This is the argument key for the status. A missing argument leaves the status as the
         * empty string.
         */
        const val keyStatus = "keyStatus"
    }

    private var status: String = ""
    private var emptyView: EmptyView? = null
    private var adapter: ViolationListAdapter? = null

    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.user_fragment_violation_list, container, false)
    }

    override fun onBeforeCreateView(savedInstanceState: Bundle?) {
        super.onBeforeCreateView(savedInstanceState)
        // The status is read here, before view creation, so it is already in place when the load
        // started in onViewCreated asks for it.
        status = arguments?.getString(keyStatus) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty view exists only if the layout has this holder. Without it, getEmptyView
        // returns null.
        val emptyHolder: ViewGroup? = view.findViewById(R.id.fl_violation_list_empty_root)
        emptyHolder?.let {
            emptyView = EmptyView(layoutInflater, it, EmptyView.TYPE_VIOLATION_REGULATIONS)
        }

        // Without an activity no adapter is built, so getAdapter returns null and the presenter's
        // safe call drops the loaded items.
        activity?.let {
            val listAdapter = ViolationListAdapter(it)
            listAdapter.setListener(object : BaseListAdapter.ItemClickListener<Violations> {
                override fun onItemClick(position: Int, item: Violations) {
                    ARouter.getInstance().build("/user/violation/details")
                            .withString("violationId", item.violationId)
                            .navigation()
                }
            })
            adapter = listAdapter
            val list: RecyclerView? = view.findViewById(R.id.rv_violation_list)
            list?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            list?.adapter = listAdapter
        }

        // The presenter dismisses this dialog in every callback of the request.
        showWaitDialog(true)
        presenter.loadViolations()
    }

    override fun getViolationStatus(): String {
        return status
    }

    override fun getAdapter(): BaseListAdapter<Violations>? {
        return adapter
    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }
}
