/*
 * Looks up the details of the card number that the view currently holds and reports the result
 * back to that view. The call is tied to the presenter's lifetime and then enqueued. Every
 * callback runs the base HttpCallback handling first and forwards to the view only while it is
 * still attached. Success passes the possibly null data to showCardMessage. Failure, a failed
 * code, an empty body and a network error all call onCardMessageFailed, and a failed code also
 * toasts the server's message.
 */
package com.valronia.finance.bankcard.add

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.CardMessage
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi

class AddBankCardPresenter : BasePresenter<AddBankCardView>() {

    fun findCardMessage() {
        val cardNumber = view.getCardNumber()
        val call = ApiServiceFactory.create(FinanceApi::class.java)
            .findCardMessage(cardNumber);
        // Registered before enqueue so that detaching the view cancels a request still in flight.
        this.cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<CardMessage>(true, true) {
            override fun onSuccess(data: CardMessage?) {
                super.onSuccess(data)
                // Each branch checks attachment, so a result that arrives after the activity has
                // gone is dropped; the wait dialog is dismissed only through an attached view.
                if (!isViewDetached) {
                    view?.showCardMessage(data)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.onCardMessageFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.onCardMessageFailed()
                    // The message comes from the last response's body and may be null.
                    val errorMsg = lastResponse?.body()?.msg
                    Toaster.showShort(errorMsg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onCardMessageFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onCardMessageFailed()
                }
            }
        })

    }

}
