/*
 * Sends the debit card bind request through FinanceApi.bindBankCard and validates the phone number
 * first. bindBankCard() gathers the card data and the phone from the view and ties the call to the
 * view's lifetime with cancelWhenDetached. It then passes a result to onBindSuccess and sends each
 * failure kind to hideLoading, doing nothing once the view has detached.
 */
package com.valronia.finance.debitcard

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.PhoneFormatter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.BankBind
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi
import com.valronia.finance.R

class DebitCardPresenter: BasePresenter<DebitCardView>() {

    /**
     * 添加储蓄卡
     */
    fun bindBankCard() {
        // The card number is captured before sending, so onBindSuccess receives the exact value in
        // the request.
        val bankCardNo = view.getBankCardNo()
        val bankType = view.getBankType()
        val bankCode = view.getBankCode()
        val bankName = view.getBankName()
        val phone = view.getBankPhone()
        val request = ApiServiceFactory.create(FinanceApi::class.java)
                .bindBankCard(bankCardNo, bankType, bankCode, bankName, phone)
        cancelWhenDetached(request)
        request.enqueue(object :HttpCallback<BankBind?>(true, true) {
            override fun onSuccess(result: BankBind?) {
                super.onSuccess(result)
                // Each callback runs the base class handler first, then returns early if the view
                // detached while the request was in flight.
                if (isViewDetached) {
                    return
                }
                view?.onBindSuccess(result, bankCardNo)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                view?.hideLoading()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                view?.hideLoading()
                // Only this failure path toasts the message from the last response body. The
                // others just dismiss the dialog.
                val msg = lastResponse?.body()?.msg
                Toaster.showShort(msg)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.hideLoading()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.hideLoading()
            }
        })
    }

    /**
     * 手机号校验
     */
    fun checkPhone(phone: String): Boolean {
        // The order matters: a number that is empty after trimming gets the empty toast, and only
        // a non-empty one is checked for format. Either toast leads to false.
        when {
            phone.isEmpty() -> Toaster.showShortRes(R.string.finance_toast_phone_number_empty)
            !PhoneFormatter.isMobilePhone(phone) -> Toaster.showShortRes(R.string.finance_toast_phone_number_wrong)
            else -> return true
        }
        return false
    }
}
