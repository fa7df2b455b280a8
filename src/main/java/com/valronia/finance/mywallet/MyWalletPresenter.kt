/*
 * Fetches the wallet with a single request and hands the outcome to WalletView. Every callback
 * calls its super implementation first, then checks that the view is still attached. Success goes
 * to showWallet. Each kind of failure goes to showNoWallet, so the activity's wait dialog is
 * closed on every outcome.
 */
package com.valronia.finance.mywallet

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.Wallet
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi

/**
 * 我的钱包
 */
class MyWalletPresenter : BasePresenter<WalletView>() {

    fun loadWallet() {
        val call = ApiServiceFactory.create(FinanceApi::class.java).wallet
        // Registering the call means it is cancelled once the view detaches, so no callback
        // reaches a dead activity.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Wallet>(true, true) {
            override fun onSuccess(data: Wallet?) {
                super.onSuccess(data)
                if (!isViewDetached()) {
                    view?.showWallet(data)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    view?.showNoWallet()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached()) {
                    view?.showNoWallet()
                    // The message is read from the last raw response. It is null when the body or
                    // its msg is missing, and it is passed to the toast as is.
                    val msg = lastResponse?.body()?.msg
                    Toaster.showShort(msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    view?.showNoWallet()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    view?.showNoWallet()
                }
            }
        })
    }


}
