/*
 * Loads the card list for one BankCardListFragment and writes the outcome into that view. Every
 * callback calls super first and then touches the view only while it is still attached, always
 * dismissing the wait dialog. Only a success puts items into the adapter. Only onFailure passes
 * true to refreshEmptyState; success, code failure, empty body and network error all pass false.
 */
package com.valronia.finance.bankcard.list

import com.valronia.list.ListPresenter
import com.valronia.customer.api.bean.BankCard
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi

/**
 * 银行卡列表
 */
class BankCardListPresenter : ListPresenter<BankCard, BankCardListView>(){

    /**
     * The view's bank type selects which card list the server returns. The call is cancelled when
     * the view detaches.
     */
    fun loadBankCards(){
        // The bank type is read when the call is built, so the view must be attached at this
        // moment.
        val call = ApiServiceFactory.create(FinanceApi::class.java).getBankCards(view.getBankType())

        // The call is registered before it is enqueued, so detaching the view cancels a request
        // that is still in flight.
        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<ArrayList<BankCard>>(true,true){
            override fun onSuccess(data: ArrayList<BankCard>?) {
                super.onSuccess(data)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    // Data can be null here and is passed on as is, and a null adapter skips the
                    // call.
                    view?.getAdapter()?.setItems(data)
                    refreshEmptyState(false)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(true)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.dismissWaitDialog()
                    refreshEmptyState(false)
                }
            }

        })
    }
}
