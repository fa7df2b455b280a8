/*
 * Sends the credit card bind request and validates the phone number beforehand. bindCreditCard()
 * reads the card fields and the phone from the view and ties the call to the view's lifetime with
 * cancelWhenDetached. It passes a result to showBindResult and sends each failure kind to
 * onBindFailed, skipping both once the view has detached.
 */
package com.valronia.finance.creditcard

import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.PhoneFormatter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.BankBind
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi
import com.valronia.finance.R

/**
 * 添加银行卡(信用卡)
 */
class CreditCardPresenter: BasePresenter<CreditCardView>() {
    
    /**
     * 添加信用卡
     */
    fun bindCreditCard() {
        // The card number is captured here, so the success handler passes on the value that was
        // sent.
        val bankCardNo = view.getBankCardNo()
        val bankType = view.getBankType()
        val bankCode = view.getBankCode()
        val bankName = view.getBankName()
        val bankPhone = view.getBankPhone()
        val request = ApiServiceFactory.create(FinanceApi::class.java)
                .bindBankCardRetry(bankCardNo, bankType, bankCode, bankName, bankPhone)
        cancelWhenDetached(request)
        request.enqueue(object : HttpCallback<BankBind?>(true, true) {
            override fun onSuccess(result: BankBind?) {
                super.onSuccess(result)
                // Each callback first runs the base class handler, then returns early if the view
                // detached in the meantime, so no screen method runs on a view that is gone.
                if (isViewDetached) {
                    return
                }
                view?.showBindResult(result, bankCardNo)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                view?.onBindFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                view?.onBindFailed()
                // Only the code-failure path shows the server's message from the last response
                // body. The other failure paths just call onBindFailed.
                val msg = lastResponse?.body()?.msg
                Toaster.showShort(msg)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.onBindFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.onBindFailed()
            }

        })
    }

    /**
     * 校验手机号
     */
    fun checkPhone(phone: String): Boolean {
        // Empty is checked before format. A field holding only spaces arrives as "" after
        // trimming, so it gets the empty-number toast rather than the wrong-number one. Any toast
        // means false.
        when {
            phone.isEmpty() -> Toaster.showShortRes(R.string.finance_toast_phone_number_empty)
            !PhoneFormatter.isMobilePhone(phone) -> Toaster.showShortRes(R.string.finance_toast_phone_number_wrong)
            else -> return true
        }
        return false
    }

}
