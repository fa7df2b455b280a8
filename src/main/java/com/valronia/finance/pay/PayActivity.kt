/*
 * Shows the amount due for a payment identified by a type plus an order or bill number, lists
 * online methods and bank cards through PayUIHelper, and drives each payment to a status query.
 * Control starts in initView, which reads the intent extras and asks the presenter for payment
 * data. The presenter answers through the PayView callbacks. Web payments and card binding finish
 * on other pages and report back over EventBus, so the method, PaymentInfo and PayInfo are stored
 * before leaving and kept across recreation, which lets an incoming event still call
 * queryPayStatus. A confirmed payment posts an EventIndexed, may open PaySuccessActivity, and
 * closes the page.
 */
package com.valronia.finance.pay

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.PayTask
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.log.Logger
import com.valronia.core.thread.ThreadPoolManager
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.bean.PayBank
import com.valronia.customer.api.bean.PayInfo
import com.valronia.customer.api.bean.PayOnlineType
import com.valronia.customer.api.bean.PaymentData
import com.valronia.customer.api.bean.PaymentInfo
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.customer.api.event.EventCount
import com.valronia.customer.api.event.EventIndexed
import com.valronia.customer.api.event.EventPayCompleted
import com.valronia.customer.api.event.EventResult
import com.valronia.finance.R
import kotlinx.android.synthetic.main.finance_activity_pay.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/finance/pay")
class PayActivity : MvpActivity<PayPresenter>(), PayView {

    /**
     * Zero means no type was passed; 1 and 2 select the renewal/total header and any other value
     * the other header, while 2 also decides whether a success opens PaySuccessActivity.
     */
    private var payType: Int = 0
    private var orderNo: String? = null
    /**
     * Only consulted when payType is 2: it picks the tail-payment label and makes a success close
     * the page without opening PaySuccessActivity.
     */
    private var payTail: Boolean = false
    private var billNo: String? = null
    /**
     * Created only after the intent check passes, so it is used through safe calls.
     */
    private var paymentHelper: PayUIHelper? = null
    private var webPayStarted: Boolean = false
    /**
     * This field, paymentInfo and payInfo are what the event handlers need to query status; unless
     * all three are non-null the handlers do nothing.
     */
    private var payMethod: Int? = null
    private var paymentInfo: PaymentInfo? = null
    private var payInfo: PayInfo? = null
    /**
     * Reused by showVerifyDialog while it is showing; set back to null when it is dismissed or
     * closed by a balance payment error.
     */
    private var verifyCodeDialog: VerifyCodeDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.finance_activity_pay)
        // Bundle.getInt returns 0 for a missing key, so after restoring, payMethod is 0 rather
        // than null when no method had been saved.
        savedInstanceState?.let {
            payMethod = it.getInt(KEY_PAY_METHOD)
            payInfo = it.getSerializable(KEY_PAY_INFO) as PayInfo?
            paymentInfo = it.getSerializable(KEY_PAYMENT_INFO) as PaymentInfo?
        }
        top_view_pay.setLeftImageClickListener { finish() }
        // The default of 0 makes a missing type fail the check below.
        payType = intent.getIntExtra(KEY_TYPE, 0)
        orderNo = intent.getStringExtra(KEY_ORDER_NO)
        billNo = intent.getStringExtra(KEY_BILL_NO)
        payTail = intent.getBooleanExtra(KEY_PAY_TAIL, payTail)

        // Needs a type and at least one of the two numbers; for example type 1 with only a bill
        // number passes, while type 0 with both numbers finishes before the helper exists or the
        // bus is registered.
        if (payType == 0 || (orderNo == null && billNo == null)) {
            finish()
            return
        }
        paymentHelper = PayUIHelper(payType)
        // The data arrives later through showPaymentData or showPaymentDataFailed; the header is
        // laid out now so its labels show before the amounts.
        presenter.requestPaymentData(payType, orderNo, billNo)
        updateTotalLayout()
        // Registered only for a valid page; finish and onDestroy both unregister.
        registerEventBus()
        Logger.info("Web", "==========payActivity::onCreate")
    }

    override fun finish() {
        Logger.info("Web", "==========payActivity::finish")
        unregisterEventBus()
        super.finish()
    }

    /**
     * Treats the event only as a trigger and asks the presenter for the real status using the
     * stored state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPayCompleted) {
        Logger.info("Web", "==========payActivity::EventPayCompleted")
        if (payInfo != null && payMethod != null && paymentInfo != null) {
            payWithPresenter(payMethod!!, paymentInfo!!, payInfo!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlipayEvent(event: EventResult) {
        Logger.info("Web", "==========payActivity::onAlipayEvent")
        // The branch logged as a cancel is taken only for the result 6001 and does nothing; every
        // other result starts a status query when the stored state is complete.
        if (event.result == "6001") {
            Logger.info("Web", "==========payActivity::onAlipayEvent cancel")
        } else {
            Logger.info("Web", "==========payActivity::onAlipayEvent success")
            if (payInfo != null && payMethod != null && paymentInfo != null) {
                Logger.info("Web", "==========payActivity::onAlipayEvent all is not null ")
                payWithPresenter(payMethod!!, paymentInfo!!, payInfo!!)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeChatPayEvent(event: EventCount) {
        // A count of 1 is logged as a cancel and ignored; any other count queries status.
        if (event.count == 1) {
            Logger.info("Web", "==========payActivity::onWeChatPayEvent cancel")
        } else {
            Logger.info("Web", "==========payActivity::onWeChatPayEvent success")
            if (payInfo != null && payMethod != null && paymentInfo != null) {
                Logger.info("Web", "==========payActivity::onWeChatPayEvent all is not null ")
                payWithPresenter(payMethod!!, paymentInfo!!, payInfo!!)
            }
        }
    }

    override fun onDestroy() {
        Logger.info("Web", "==========payActivity::onDestroy")
        unregisterEventBus()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindCardCompletedEvent(event: EventBindCompleted) {
        // Binding a card changes the bank list, so the data is requested again and showPaymentData
        // redraws the choices.
        presenter?.requestPaymentData(payType, orderNo, billNo)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle?) {
        // Only non-null values are written; initView then reads null back for the missing objects.
        payMethod?.let { savedInstanceState?.putInt(KEY_PAY_METHOD, it) }
        payInfo?.let { savedInstanceState?.putSerializable(KEY_PAY_INFO, it) }
        paymentInfo?.let { savedInstanceState?.putSerializable(KEY_PAYMENT_INFO, it) }
        super.onSaveInstanceState(savedInstanceState)
    }

    companion object {

        /**
         * The first four keys name intent extras read in initView; the last three name bundle
         * entries written by onSaveInstanceState.
         */
        private const val KEY_TYPE = "keyType"
        private const val KEY_ORDER_NO = "keyOrderNo"
        private const val KEY_BILL_NO = "keyBillNo"
        private const val KEY_PAY_TAIL = "keyPayTail"

        private const val KEY_PAY_METHOD = "key_pay_method"
        private const val KEY_PAY_INFO = "key_pay_info"
        private const val KEY_PAYMENT_INFO = "key_payment_info"
    }

    private fun updateTotalLayout() {
        val renewalTotalLayout: LinearLayout = ll_pay_top_renewal_or_total
        val otherTotalLayout: LinearLayout = ll_pay_top_oter

        // Example: payType 2 with payTail true shows the renewal/total layout with the tail label;
        // payType 3 hides it and shows the other layout.
        when (payType) {
            1, 2 -> {
                renewalTotalLayout.visibility = View.VISIBLE
                otherTotalLayout.visibility = View.GONE
                if (payType == 1) {
                    tv_pay_renewal_or_total_type?.setText(R.string.finance_pay_renewal_success)
                } else {
                    if (payTail) {
                        tv_pay_renewal_or_total_type?.setText(R.string.finance_pay_order_tail)
                    } else {
                        tv_pay_renewal_or_total_type?.setText(R.string.finance_pay_order_success)
                    }
                }
            }
            else -> {
                renewalTotalLayout.visibility = View.GONE
                otherTotalLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun showPaymentData(data: PaymentData?) {
        // A presenter reply that arrives after the page closed changes no views.
        if (!isPageOpen()) {
            return
        }
        dismissWaitDialog()

        // The method lists are drawn only for non-null data, but the amounts are always refreshed,
        // and null clears them.
        data?.let {
            paymentHelper?.showOnlineTypes(this,
                    presenter,
                    it.paymentInfo,
                    it.payMethods?.payList)
            paymentHelper?.showBankList(this,
                    presenter,
                    it.paymentInfo,
                    it.payMethods?.bankList)
        }
        updatePaymentViews(data)
    }

    override fun showPaymentDataFailed() {
        if (!isPageOpen()) {
            return
        }
        dismissWaitDialog()
        updatePaymentViews(null)
    }

    private fun updatePaymentViews(data: PaymentData?) {
        // Uses the same split as updateTotalLayout, so the filled views are the ones that are
        // visible.
        if (payType == 2 || payType == 1) {
            showRenewalOrTotal(data?.paymentInfo)
        } else {
            showOtherTotal(data?.paymentInfo)
        }
    }

    private fun showRenewalOrTotal(info: PaymentInfo?) {
        val format = AppContext.getString(R.string.finance_pay_money_format)
        if (info == null) {
            tv_pay_renewal_or_total_amount?.text = ""
            tv_pay_renewal_or_total_tips?.text = ""
        } else {
            tv_pay_renewal_or_total_tips?.text = info.paymentTips ?: ""
            // A missing fee name becomes empty and a missing amount 0; for example null name and
            // null amount give format(format, "", 0).
            tv_pay_renewal_or_total_amount?.text = String.format(format, info.paymentFeeName ?: "", info.payAmount ?: 0)
        }
    }

    private fun showOtherTotal(info: PaymentInfo?) {
        if (info == null) {
            tv_pay_other_type?.text = ""
            tv_pay_other_amount?.text = ""
        } else {
            tv_pay_other_type?.text = info.paymentFeeName ?: ""
            // The amount is shown as given, with "0" when absent.
            tv_pay_other_amount?.text = info.payAmount ?: "0"
        }
    }

    override fun showOnlinePayment(info: PaymentInfo, itemData: PayOnlineType, data: PayInfo) {
        // Without a wap URL nothing is stored and no page opens.
        if (data.wapPayUrl == null) {
            Toaster.showShortRes(R.string.finance_get_pay_info_failure)
            return
        }
        //跳转前保存支付信息，支付结果由eventbus 处理
        paymentInfo = info
        payMethod = itemData.payMethod
        payInfo = data
        webPayStarted = true
        // WeChat opens the web route with from 1 and Alipay with from 2; any other type stores the
        // state but navigates nowhere.
        if (itemData.isWeChat()) {
            ARouter.getInstance().build("/web/web").withString("url", data.wapPayUrl).withInt("from", 1).navigation()
        } else if (itemData.isAlipay()) {
            ARouter.getInstance().build("/web/web").withString("url", data.wapPayUrl).withInt("from", 2).navigation()
        }
    }

    override fun showSesameCreditPay(info: PaymentInfo, itemData: PayOnlineType, data: PayInfo) {
        if (data.wapPayUrl == null) {
            Toaster.showShortRes(R.string.finance_get_pay_info_failure)
            return
        }
        // payV2 blocks, so it runs on a pool thread; this path keeps no state in the fields and
        // passes the method, info and data straight to the status query.
        ThreadPoolManager.getInstance().execute(Runnable {
            val alipay = PayTask(this@PayActivity)
            val result = alipay.payV2(data.wapPayUrl, true)

            if (result == null) {
                Toaster.showShortRes(R.string.finance_pre_auth_failure)
            } else {
                val resultStatus = result["resultStatus"]
                // Only these two result statuses return to the main thread for a status query; any
                // other status does nothing.
                if ("9000" == resultStatus || "8000" == resultStatus) {
                    runOnUiThread { payWithPresenter(itemData.payMethod, info, data) }
                }
            }
        })

    }


    override fun showOnlinePayError(code: Int?, e: Throwable?, silent: Boolean) {

    }

    override fun showPayError(code: Int?, e: Throwable?, silent: Boolean) {

    }

    override fun showBankPayment(info: PaymentInfo, itemData: PayBank, data: PayInfo, needsVerify: Boolean) {
        // The dialog is shown only while the page is open.
        if (isPageOpen()) showVerifyDialog(info, itemData, data, needsVerify)
    }

    override fun showBalancePayError(code: Int?, e: Throwable?, silent: Boolean) {
        // A shown error closes and drops the dialog, so the next showBankPayment builds a new one.
        if (!silent && isPageOpen()) {
            if (verifyCodeDialog != null) {
                DialogUtils.dismissDialog(this, verifyCodeDialog!!)
                verifyCodeDialog = null
            }
        }
    }

    private fun showVerifyDialog(info: PaymentInfo, bank: PayBank, data: PayInfo, needsVerify: Boolean) {
        // A dialog still showing, for example after a retry, gets listeners bound to the new info,
        // bank and data and a restarted countdown instead of a second dialog.
        if (verifyCodeDialog != null && verifyCodeDialog!!.isShowing) {
            verifyCodeDialog!!.setListener(object : VerifyCodeDialog.VerifyCodeListener {
                override fun onConfirm(dialog: VerifyCodeDialog, view: View, text: String) {
                    // Sends the entered code with the payment to the presenter for checking.
                    presenter?.checkBankPayResult(text, info, bank, data)
                }

                override fun onCancel(dialog: VerifyCodeDialog, view: View) {

                }

                override fun onRetry(payVerifyCodeDialog: VerifyCodeDialog, v: View) {
                    // Asks the presenter to pay with the card again; its answer comes back through
                    // showBankPayment into this method.
                    presenter?.payWithBank(info, bank, needsVerify)
                }
            })
            verifyCodeDialog!!.startCountDown()
        } else {
            // A new dialog is built with the card's phone, and its dismiss listener clears the
            // field so the next call creates a fresh one.
            verifyCodeDialog = VerifyCodeDialog(this, bank.bankPhone)
            verifyCodeDialog?.setListener(object : VerifyCodeDialog.VerifyCodeListener {
                override fun onConfirm(dialog: VerifyCodeDialog, view: View, text: String) {
                    presenter?.checkBankPayResult(text, info, bank, data)
                }

                override fun onCancel(dialog: VerifyCodeDialog, view: View) {

                }

                override fun onRetry(payVerifyCodeDialog: VerifyCodeDialog, v: View) {
                    presenter?.payWithBank(info, bank, needsVerify)
                }
            })
            verifyCodeDialog?.startCountDown()
            verifyCodeDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface) {
                    verifyCodeDialog = null
                }
            })
            DialogUtils.showDialog(this, verifyCodeDialog)
        }
    }

    /**
     * The event handlers, the Alipay SDK path and the bank flow all lead here; the presenter
     * reports the outcome through the PayView callbacks.
     */
    private fun payWithPresenter(payMethod: Int, info: PaymentInfo, data: PayInfo) {
        presenter?.queryPayStatus(payMethod, info, data)
    }

    override fun showPayResult(status: Int, payMethod: Int, info: PaymentInfo, data: PayInfo) {
        // The status is not consulted; every result is handled by showPayStatus.
        showPayStatus(payMethod, info, data)
    }

    override fun showPayRetryError(code: Int?, e: Throwable?, silent: Boolean, status: Int, info: PaymentInfo, data: PayInfo) {
        // A silent error posts nothing and shows no toast; otherwise EventIndexed is posted with
        // index 3 and the same type and numbers.
        if (!silent) {
            EventBus.getDefault().post(EventIndexed.factory.create(payType, 3, orderNo, billNo))
            Toaster.showShortRes(R.string.finance_pay_status_unknown)
        }
    }

    override fun hideLoading() {
        dismissWaitDialog()
    }

    override fun showPayInProgress() {
        Toaster.showShortRes(R.string.finance_pay_status_unknown)
        // Other pages are told the payment is still in progress.
        EventBus.getDefault().post(EventIndexed.factory.create(payType, 4, orderNo, billNo))
    }

    override fun showPayStatus(payMethod: Int, info: PaymentInfo, data: PayInfo?) {
        // Sesame credit methods get the pre-authorization wording and all others the payment
        // wording.
        if (PayOnlineType.isSesameCreditMethod(payMethod)) {
            Toaster.showShortRes(R.string.finance_pre_auth_success)
        } else {
            Toaster.showShortRes(R.string.finance_pay_success)
        }

        // Posted before any navigation, so listeners hear of the result even when the page closes
        // at once.
        EventBus.getDefault().post(EventIndexed.factory.create(payType, 1, orderNo, billNo))
        // Example: type 2 without payTail opens PaySuccessActivity with the amount and order
        // number from info; type 2 with payTail, and every other type, just finish.
        if (payType == 2) {
            if (payTail) {
                finish()
                return
            }
            val intent = Intent(this, PaySuccessActivity::class.java)
            intent.putExtra(PaySuccessActivity.KEY_PAY_TYPE, payType)
            intent.putExtra(PaySuccessActivity.KEY_PAY_AMOUNT, info.payAmount)
            intent.putExtra(PaySuccessActivity.KEY_ORDER_NO, info.orderNo)
            startActivity(intent)
        }
        finish()
    }
}
