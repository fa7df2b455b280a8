/*
 * Shows one list of the user's cards, picked by the integer "keyType" argument. A value of 100
 * selects the credit-card empty view and bank type "1"; any other value selects the bank-card
 * empty view and "2". Once the view exists it builds a hidden empty view and an adapter, shows a
 * wait dialog and asks the presenter to load. The presenter then reads back getBankType,
 * getAdapter and getEmptyView. The fragment listens on EventBus from onCreate to onDestroy and
 * reloads when a bind event for its own card kind arrives.
 */
package com.valronia.finance.bankcard.list

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.base.page.MvpFragment
import com.valronia.core.emptyview.EmptyView
import com.valronia.customer.api.bean.BankCard
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_fragment_bankcard_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BankCardListFragment : MvpFragment<BankCardListPresenter>(), BankCardListView {

    companion object {
        const val keyType = "keyType"
    }

    // 100 or 200, taken from the "keyType" argument
    private var listType: Int = 0
    private var emptyView: EmptyView? = null
    private var adapter: BankCardAdapter? = null


    override fun createView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.finance_fragment_bankcard_list, container, false)

    }

    override fun onBeforeCreateView(savedInstanceState: Bundle?) {
        super.onBeforeCreateView(savedInstanceState)
        // A missing arguments bundle gives 100. A bundle without the key gives 0 from
        // Bundle.getInt, and 0 then counts as the non-credit kind.
        listType = arguments?.getInt(BankCardListFragment.keyType) ?: 100
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    private fun setupViews(view:View?){
        val emptyHolder:ViewGroup? = view?.findViewById(R.id.fl_bankcard_list_empty_root)

        emptyHolder?.let {
            // Any value other than 100, including 200 and 0, takes the bank-card branch.
            emptyView = if (listType == 100) {
                EmptyView(layoutInflater,it, EmptyView.TYPE_CREDIT_CARD)
            } else {
                EmptyView(layoutInflater,it, EmptyView.TYPE_BANK_CARD)
            }

            // The view starts hidden, and the presenter's empty-state refresh decides later
            // whether it shows.
            emptyView?.hide()
        }

        // With no activity attached, the adapter stays null, so getAdapter returns null and the
        // presenter's setItems call is skipped.
        activity?.let {
            adapter = BankCardAdapter(it)
            rv_bankcard_list?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            rv_bankcard_list?.adapter = adapter
        }

        // The dialog opens before the request, and each presenter callback dismisses it while the
        // view is still attached.
        showWaitDialog(true)
        presenter.loadBankCards()
    }

    override fun getBankType(): String {
        // For example, listType 200 gives "2", and the presenter sends that string with the
        // card-list request.
        return if (listType == 100) "1" else "2"
    }

    override fun getAdapter(): BaseListAdapter<BankCard>? {
        return adapter
    }

    override fun getEmptyView(): EmptyView? {
        return emptyView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This subscription lasts for the fragment's whole lifetime, not just its view's, and is
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventBindCompleted) {
        val type = event.type
        // Only the page whose card kind was just bound reloads: 100 for credit, 200 for debit.
        // Other pairs are ignored.
        if (type == EventBindCompleted.TYPE_CREDIT_CARD && listType == 100) {
            presenter?.loadBankCards()
        }
        else if (type == EventBindCompleted.TYPE_BANK_CARD && listType == 200) {
            presenter?.loadBankCards()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
