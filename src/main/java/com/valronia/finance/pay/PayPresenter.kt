/*
 * Handles the network side of a payment screen: submitting a payment through
 * FinanceApi.confirmPay, loading the available payment methods, sending back an SMS code for
 * bank-card payments and querying payment status. Each outcome becomes PayView calls and toasts.
 * The public pay and payWithBank unpack a PaymentInfo and delegate to requestPayInfo or
 * requestPayInfoWithBank. checkBankPayResult takes a PaymentInfo, PayBank and PayInfo like those
 * the bank path passes to showBankPayment, and on a non-null result chains into queryPayStatus.
 * Each request opens a wait dialog, registers its call with cancelWhenDetached and then enqueues
 * it.
 */
package com.valronia.finance.pay

import android.text.TextUtils
import com.valronia.base.page.BasePresenter
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.PayBank
import com.valronia.customer.api.bean.PayBankResult
import com.valronia.customer.api.bean.PayInfo
import com.valronia.customer.api.bean.PayOnlineType
import com.valronia.customer.api.bean.PayStatus
import com.valronia.customer.api.bean.PaymentData
import com.valronia.customer.api.bean.PaymentInfo
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.finance.FinanceApi
import com.valronia.finance.R

/**
 * Holds no fields of its own; the context each request needs (payment info, chosen item, PayInfo)
 * travels in method parameters that its callback captures.
 */
class PayPresenter : BasePresenter<PayView>() {

    companion object

    /**
     * Submits a bank-card payment and routes the PayInfo reply. In-progress replies go to
     * showPayInProgress. A failed SMS send or a failed payment resets the view with
     * showBalancePayError(null, null, false) and may toast. Any other reply passes info, itemData,
     * the PayInfo and useSms to showBankPayment.
     */
    private fun requestPayInfoWithBank(
        info: PaymentInfo,
        itemData: PayBank,
        payChannel: Int,
        payMethod: Int,
        orderNo: String?,
        financialAmountType: String?,
        billNo: String?,
        billTransNo: String?,
        tradeType: String?,
        payAmount: String?,
        bankId: String?,
        bankCardNo: String?,
        useSms: Boolean
    ) {
        view?.showWaitDialog(true)

        // The last two positional arguments carry the bank id and card number; requestPayInfo
        // sends empty strings in the same slots.
        val call = ApiServiceFactory.create(FinanceApi::class.java)
            .confirmPay(
                payChannel,
                payMethod,
                orderNo,
                financialAmountType,
                billNo,
                billTransNo,
                tradeType,
                payAmount,
                bankId,
                bankCardNo
            )
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<PayInfo>(true, true) {
            override fun onData(data: PayInfo?) {
                // Returning here also suppresses the Toaster calls below, so a detached screen
                // gets neither view updates nor toasts.
                if (isViewDetached) return
                view?.hideLoading()

                if (data == null) {
                    Toaster.showShortRes(R.string.finance_get_pay_info_failure)
                    return
                }

                // In-progress is tested first, so such a reply never reaches the SMS-failure,
                // pay-failure or showBankPayment branches.
                if (data.isPayInProgress()) {
                    // Pay in progress
                    view?.showPayInProgress()
                } else {
                    val failReason = data.failReason
                    // SMS failure is tested before pay failure, so a reply flagged as both shows
                    // the server's failReason text rather than the generic pay-failed message.
                    if (data.isSendSmsFailed()) {
                        // Send sms failed
                        if (!TextUtils.isEmpty(failReason)) {
                            Toaster.showShort(failReason)
                        }

                        // Update pay error
                        view?.showBalancePayError(null, null, false)
                    } else if (data.isPayFailed()) {
                        // Pay failed
                        view?.run {
                            // Update pay error
                            showBalancePayError(null, null, false)
                        }

                        // failReason only decides whether to toast; the text shown is the generic
                        // finance_pay_failed string. An empty or null failReason means no toast at
                        // all.
                        if (!TextUtils.isEmpty(failReason)) {
                            Toaster.showShortRes(R.string.finance_pay_failed)
                        }
                    } else {
                        view?.showBankPayment(info, itemData, data, useSms)
                    }
                }
            }

            override fun onResult(code: Int?, error: Throwable?, isNetworkError: Boolean) {
                if (isViewDetached) return
                view?.hideLoading()
                // code is nullable, and a null code falls to the else branch. Only 102 skips the
                // toast and opens showPayStatus with a null PayInfo, using itemData.payMethod.
                when (code) {
                    102 -> {
                        // Payment already in progress, show its status
                        view?.showPayStatus(itemData.payMethod, info, null)
                    }
                    else -> {
                        // Only a null lastMessage suppresses the toast; an empty one is still
                        // passed to Toaster.showShort.
                        var msg = lastMessage
                        if (msg != null) {
                            Toaster.showShort(msg)
                        }
                        view?.showBalancePayError(code, error, isNetworkError)
                    }
                }
            }
        })
    }

    /**
     * Submits a non-bank payment and routes the reply by outcome and by the kind of method chosen.
     * A failed payment is handled first for every method. Balance payments then split on
     * isPaySuccess. Sesame credit payments go to showSesameCreditPay, and all others go to
     * showOnlinePayment.
     */
    private fun requestPayInfo(
        info: PaymentInfo?,
        itemData: PayOnlineType,
        payChannel: Int,
        payMethod: Int,
        orderNo: String?,
        financialAmountType: String?,
        billNo: String?,
        billTransNo: String?,
        tradeType: String?,
        payAmount: String?
    ) {
        view?.showWaitDialog(true)

        val call = ApiServiceFactory.create(FinanceApi::class.java)
            .confirmPay(
                payChannel,
                payMethod,
                orderNo,
                financialAmountType,
                billNo,
                billTransNo,
                tradeType,
                payAmount,
                "",
                ""
            )
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<PayInfo>(true, true) {
            override fun onData(data: PayInfo?) {
                if (isViewDetached) return

                view?.hideLoading()

                if (data == null) {
                    Toaster.showShortRes(R.string.finance_get_pay_info_failure)
                } else {
                    // Because pay failure is tested before the method type, a failed balance
                    // payment shows showPayError and finance_pay_failed, not the balance-specific
                    // toast below.
                    if (data.isPayFailed()) {
                        // Pay failed
                        view?.showPayError(null, null, false)
                        Toaster.showShortRes(R.string.finance_pay_failed)
                    } else if (itemData.isBalancePayMethod()) {
                        if (data.isPaySuccess()) {
                            // Balance pay success
                            view?.showPayStatus(itemData.payMethod, info, data)
                        } else {
                            // Balance pay failed
                            val failReason = data.failReason
                            // For example, failReason null or "" shows
                            // finance_balance_pay_failure, while a non-empty value is shown as is.
                            if (failReason.isNullOrEmpty()) {
                                Toaster.showShortRes(R.string.finance_balance_pay_failure)
                            } else {
                                Toaster.showShort(failReason)
                            }
                        }
                    } else if (itemData.isSesameCreditMethod()) {
                        // Sesame credit pay
                        view?.showSesameCreditPay(info, itemData, data)
                    } else {
                        // Pay online
                        view?.showOnlinePayment(info, itemData, data)
                    }
                }
            }

            override fun onResult(code: Int?, error: Throwable?, isNetworkError: Boolean) {
                if (isViewDetached) return

                view?.hideLoading()

                when (code) {
                    102 -> {
                        // Payment already in progress, show its status
                        view?.showPayStatus(itemData.payMethod, info, null)
                    }
                    else -> {
                        // Error handling depends on the method. Balance payments only toast, and
                        // only for non-network errors, with no view call. Sesame credit uses
                        // showOnlinePayError, although its success path used showSesameCreditPay.
                        // All other methods use showPayError.
                        if (itemData.isBalancePayMethod()) {
                            if (!isNetworkError) {
                                Toaster.showShortRes(R.string.finance_balance_pay_failure)
                            }
                        } else if (itemData.isSesameCreditMethod()) {
                            view?.showOnlinePayError(code, error, isNetworkError)
                        } else {
                            view?.showPayError(code, error, isNetworkError)
                        }
                    }
                }
            }
        })
    }

    /**
     * Loads the payment methods for a type, area code and bank code. The separate HttpCallback
     * hooks each end either in showPaymentData or in showPaymentDataFailed.
     */
    fun requestPaymentData(type: Int, areaCode: String?, bankCode: String?) {
        view?.showWaitDialog(true)

        val call = ApiServiceFactory.create(FinanceApi::class.java)
            .getPaymentMethod(type, areaCode, bankCode)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<PaymentData>(true, true) {
            override fun onSuccess(data: PaymentData?) {
                // super runs before the detachment check, so the base callback's handling still
                // happens when the screen is gone; only the view calls are skipped.
                super.onSuccess(data)
                if (isViewDetached) return
                view?.hideLoading()
                // data is forwarded even when null, so showPaymentData must accept a null
                // PaymentData.
                view?.showPaymentData(data)
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                if (isViewDetached) return
                view?.hideLoading()
                // Every failure path (exception, bad code, empty body, network) ends the same way:
                // hide the wait dialog, then showPaymentDataFailed.
                view?.showPaymentDataFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) return
                view?.hideLoading()
                view?.showPaymentDataFailed()
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) return
                view?.hideLoading()
                view?.showPaymentDataFailed()
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) return
                view?.hideLoading()
                view?.showPaymentDataFailed()
            }
        })
    }

    /**
     * Looks up the status of the payment identified by data.serialNo. On a non-null status it
     * toasts the status name and then branches on success, failure or in-progress. payChannel,
     * info and data are handed to showPayRetryError so the view has what it needs to query again.
     */
    fun queryPayStatus(payChannel: Int, info: PaymentInfo, data: PayInfo) {
        view?.showWaitDialog(true)

        val call = ApiServiceFactory.create(FinanceApi::class.java).getPayStatus(data.serialNo)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<PayStatus>(true, true) {
            override fun onData(payStatus: PayStatus?) {
                if (isViewDetached) return
                // Hide wait dialog
                view?.hideLoading()
                if (payStatus == null) {
                    // Get pay status unknown
                    view?.showPayRetryError(null, null, false, payChannel, info, data)
                    Toaster.showShortRes(R.string.finance_pay_status_unknown)
                    return
                }

                val status = payStatus.statusName
                // This toast comes before the branching. A successful status therefore shows its
                // name and then opens showPayResult.
                if (!TextUtils.isEmpty(status)) {
                    Toaster.showShort(status)
                }
                // showPayResult receives tradeStatus from the original PayInfo, not from the
                // fetched PayStatus. A failed status only toasts, with no view call. If none of
                // the three checks holds, the status-name toast is the only feedback.
                if (payStatus.isPaySuccess()) {
                    // Pay success
                    view?.showPayResult(data.tradeStatus, payChannel, info, data)
                } else if (payStatus.isPayFailed()) {
                    // Get pay status and pay failed
                    Toaster.showShortRes(R.string.finance_pay_failed)
                } else if (payStatus.isPayInProgress()) {
                    // Pay in progress
                    view?.showPayInProgress()
                }
            }

            // Any non-data outcome, network or not, goes to showPayRetryError with the same
            // payChannel, info and data as the request.
            override fun onResult(code: Int?, error: Throwable?, isNetworkError: Boolean) {
                view?.hideLoading()
                view?.showPayRetryError(code, error, isNetworkError, payChannel, info, data)
            }
        })
    }

    /**
     * Sends the SMS code together with the PayInfo serial number to backfillSms. A non-null result
     * does not settle the outcome here; it starts queryPayStatus, which opens its own wait dialog.
     */
    fun checkBankPayResult(code: String?, info: PaymentInfo, itemData: PayBank, data: PayInfo) {
        view?.showWaitDialog(true)

        val call = ApiServiceFactory.create(FinanceApi::class.java)
            .backfillSms(code, data.serialNo)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<PayBankResult>(true, true) {
            override fun onData(result: PayBankResult?) {
                if (isViewDetached) return
                view?.hideLoading()

                if (result == null) {
                    Toaster.showShortRes(R.string.finance_get_pay_status_failure)
                } else {
                    // Check pay status now
                    queryPayStatus(itemData.payMethod, info, data)
                }
            }

            override fun onResult(code: Int?, error: Throwable?, isNetworkError: Boolean) {
                if (isViewDetached) return
                view?.hideLoading()
                // On a network error no toast or view call is made here. Any other failure shows
                // finance_get_pay_status_failure.
                if (isNetworkError) {
                    if (code != null) {
                        lastResponse?.body()?.run {
                            val responseMessage = msg
                        }
                    }
                } else {
                    Toaster.showShortRes(R.string.finance_get_pay_status_failure)
                }
            }
        })
    }

    // Note: Two interface to submit payment
    // 1. get pay info with bank
    // 2. get pay info
    fun pay(info: PaymentInfo?, itemData: PayOnlineType) {
        // Note: Two interface to submit payment
        // 1. get pay info with bank
        // 2. get pay info
        if (info == null) return

        // Fields are copied from info unchanged, including tradeType, and the bank slots are
        // filled with empty strings by requestPayInfo. A null info returns before any dialog or
        // request.
        val payChannel = itemData.payChannel
        val payMethod = itemData.payMethod
        val orderNo = info.orderNo
        val billNo = info.billNo
        val billTransNo = info.billTransNo
        // Post pay to payment center
        requestPayInfo(
            info,
            itemData,
            payChannel,
            payMethod,
            orderNo,
            info.financialAmountType,
            billNo,
            billTransNo,
            info.tradeType,
            info.payAmount
        )
    }

    // Pay with bank card no
    fun payWithBank(info: PaymentInfo?, itemData: PayBank, useSms: Boolean) {
        // Note: Two interface to submit payment
        // 1. get pay info with bank
        // 2. get pay info
        if (info == null) return

        val orderNo = info.orderNo
        val billNo = info.billNo
        val billTransNo = info.billTransNo
        val financialAmountType = info.financialAmountType
        // Unlike pay, this path ignores info.tradeType and takes the trade type from useSms alone:
        // true gives "2" and false gives "101".
        val tradeType = if (useSms) "2" else "101"
        val payAmount = info.payAmount
        val bankId = itemData.bankId
        val bankCardNo = itemData.bankCardNo

        // Show wait for dialog
        view?.showWaitDialog(true)

        // payChannel and payMethod come from the chosen PayBank. useSms is passed through so the
        // same flag reaches showBankPayment with the reply.
        requestPayInfoWithBank(
            info, itemData,
            itemData.payChannel,
            itemData.payMethod,
            orderNo,
            financialAmountType,
            billNo,
            billTransNo,
            tradeType,
            payAmount,
            bankId,
            bankCardNo,
            useSms
        )
    }
}
