/*
 * Turns result codes from the short-order check into user feedback. verifyOrder sends the check
 * only when a token is present. OrderVerifyRequestCallback reports each outcome to the caller's
 * Callback as onSuccess or onFailure. On a result-code failure it either handles an invalid token
 * by toasting and opening the login route, or passes the code to showError. showError, also
 * reachable through handleError, looks the code up in toastMessages, then in dialogMessages, then
 * in a when block that builds one- or two-button dialogs whose right buttons route elsewhere. The
 * two maps are filled once, when the object is first initialised, from app string resources.
 */
package com.valronia.customer.api.format

import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.AppContext
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.FunctionDialog
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.toast.Toaster
import com.valronia.core.device.CallUtils
import com.valronia.customer.api.ResourceIds
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.customer.api.service.ApiService

/**
 * Maps order-verification error codes into user-facing messages
 * (toast or dialog) and navigation prompts.
 */
object OrderVerifyHelper {

    /**
     * Codes shown as a long toast, with several codes sharing one text. It is checked before
     * dialogMessages, and no code is currently in both maps.
     */
    private val toastMessages = HashMap<Int, String>()
    /**
     * Codes shown in a one-button RemindDialog with the shared acknowledge label.
     */
    private val dialogMessages = HashMap<Int, String>()

    /**
     * Runs on first access to the object, so AppContext must already resolve resources by then.
     * Toast texts are read straight from resources, while dialog texts go through getStringById.
     */
    init {
        val networkError = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_network_error)
        val orderError = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_order_error)
        val dateError = AppContext.getString(ResourceIds.StringResourceIds.api_order_verify_date_error)
        val rentFeeChange = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_rent_fee_change)
        val rentPeriodNotOpen = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_rent_period_not_open)
        val containHoliday = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_contain_holiday)
        val tryAgain = AppContext.getResources().getString(ResourceIds.StringResourceIds.api_order_verify_try_again)

        toastMessages[80001] = networkError
        toastMessages[80002] = networkError
        toastMessages[80003] = networkError
        toastMessages[80004] = orderError
        toastMessages[80005] = orderError
        toastMessages[80006] = orderError
        toastMessages[80007] = dateError
        toastMessages[80008] = orderError
        toastMessages[80009] = orderError
        toastMessages[80013] = rentFeeChange
        toastMessages[80023] = rentPeriodNotOpen
        toastMessages[80099] = tryAgain

        // getStringById gives an empty string for a non-positive id, so such an entry would open a
        // dialog with no message.
        dialogMessages[80015] = getStringById(ResourceIds.StringResourceIds.api_order_verify_time_limit)
        dialogMessages[80016] = getStringById(ResourceIds.StringResourceIds.api_order_verify_rent_date_out)
        dialogMessages[80017] = getStringById(ResourceIds.StringResourceIds.api_order_verify_rent_date_out)
        dialogMessages[80018] = getStringById(ResourceIds.StringResourceIds.api_order_verify_rent_date_out)
        dialogMessages[80019] = getStringById(ResourceIds.StringResourceIds.api_order_verify_has_running_order)
        dialogMessages[80024] = getStringById(ResourceIds.StringResourceIds.api_order_verify_not_enough_msg)
        dialogMessages[80011] = getStringById(ResourceIds.StringResourceIds.api_order_verify_too_yong)
        dialogMessages[80014] = getStringById(ResourceIds.StringResourceIds.api_order_verify_try_tomorrow)
    }

    private fun goToLogin() {
        ARouter.getInstance().build("/user/login").navigation()
    }

    /**
     * With no token, no request is sent: the caller gets onFailure first, then the login route
     * opens.
     */
    fun verifyOrder(
        activity: AppCompatActivity,
        carId: String?,
        rentShopId: String?,
        returnShopId: String?,
        rentTime: String?,
        returnTime: String?,
        rentType: String?,
        electricLicense: String?,
        callback: Callback?
    ) {
        val userManager = UserManager.getInstance()
        // TextUtils.isEmpty treats both a null and an empty token as logged out.
        if (!TextUtils.isEmpty(userManager.token)) {
            // Arguments go to checkShortOrder in its own order, with electricLicense before
            // rentType. The request runs without a loading indicator and with toasts enabled.
            ApiServiceFactory.create(ApiService::class.java)
                .checkShortOrder(carId, rentShopId, returnShopId, rentTime, returnTime, electricLicense, rentType)
                .enqueue(OrderVerifyRequestCallback(callback, activity, false, true))
        } else {
            callback?.onFailure()
            goToLogin()
        }
    }

    /**
     * A zero or negative id returns an empty string instead of attempting a resource lookup.
     */
    private fun getStringById(resId: Int): String {
        return if (resId > 0) AppContext.getContext().getString(resId) else ""
    }

    /**
     * Public entry to the same code-to-feedback mapping the request callback uses, for codes
     * obtained elsewhere. Token-invalid codes that reach the final branch show nothing here.
     */
    fun handleError(activity: AppCompatActivity, errorCode: Int) {
        showError(activity, errorCode)
    }

    /**
     * Every failure path calls the caller's onFailure before any UI work, so the caller can reset
     * its state even when a dialog or navigation follows.
     */
    private class OrderVerifyRequestCallback(
        private val callback: Callback?,
        private val activity: AppCompatActivity,
        showLoading: Boolean,
        showToast: Boolean
    ) : HttpCallback<Any>(showLoading, showToast) {

        override fun onSuccess(data: Any?) {
            callback?.onSuccess()
        }

        override fun onFailure(t: Throwable) {
            callback?.onFailure()
        }

        override fun onCodeFailure(resultCode: Int) {
            callback?.onFailure()
            // Token-invalid codes are handled here rather than in showError, whose fallback branch
            // would stay silent for them.
            if (BaseResponse.isTokenInvalid(resultCode)) {
                // When lastMessage is empty, the token-invalid resource text is toasted instead.
                val message = lastMessage
                Toaster.showShort(if (TextUtils.isEmpty(message)) AppContext.getString(ResourceIds.StringResourceIds.text_token_invalid) else message)
                goToLogin()
            } else {
                showError(activity, resultCode)
            }
        }

        override fun onBodyEmpty() {
            callback?.onFailure()
        }

        override fun onNetworkError() {
            callback?.onFailure()
        }
    }

    /**
     * The single button has no action of its own beyond what RemindDialog itself does on click.
     */
    private object EmptyDialogListener : RemindDialog.ButtonListener {
        override fun onButtonClick(dialog: RemindDialog, view: View) {}
    }

    /**
     * The left button does nothing. The right one opens the "/user/verified/upload" route.
     */
    private class UploadVerifyListener : FunctionDialog.ButtonListener {
        override fun onLeftClick(dialog: FunctionDialog, view: View) {}
        override fun onRightClick(dialog: FunctionDialog, view: View) {
            ARouter.getInstance().build("/user/verified/upload").navigation()
        }
    }

    /**
     * Used for code 80020. The right button opens "/order/list".
     */
    private class OrderListListener : FunctionDialog.ButtonListener {
        override fun onLeftClick(dialog: FunctionDialog, view: View) {}
        override fun onRightClick(dialog: FunctionDialog, view: View) {
            ARouter.getInstance().build("/order/list").navigation()
        }
    }

    /**
     * Used for code 80021 and routes to the same "/order/list" as OrderListListener.
     */
    private class RunningOrderListListener : FunctionDialog.ButtonListener {
        override fun onLeftClick(dialog: FunctionDialog, view: View) {}
        override fun onRightClick(dialog: FunctionDialog, view: View) {
            ARouter.getInstance().build("/order/list").navigation()
        }
    }

    /**
     * Used for code 80022. The right button opens the additional fee list route.
     */
    private class AdditionalFeeListListener : FunctionDialog.ButtonListener {
        override fun onLeftClick(dialog: FunctionDialog, view: View) {}
        override fun onRightClick(dialog: FunctionDialog, view: View) {
            ARouter.getInstance().build("/order/additional/fee/list").navigation()
        }
    }

    private object EmptyAlertListener : RemindDialog.ButtonListener {
        override fun onButtonClick(dialog: RemindDialog, view: View) {}
    }

    /**
     * Keeps the activity only to obtain its application context for dialling. The left button does
     * nothing.
     */
    private class DialPhoneListener(private val activity: AppCompatActivity) : ConfirmDialog.ButtonListener {
        override fun onLeftClick(dialog: ConfirmDialog, view: View) {}
        override fun onRightClick(dialog: ConfirmDialog, view: View) {
            CallUtils.dial(activity.applicationContext, "12345678")
        }
    }

    /**
     * Precedence is toastMessages, then dialogMessages, then the when block. For example, 80013
     * toasts, 80016 opens the remind dialog, and 80012 opens the car-busy confirm dialog. An
     * unlisted code such as 80030 gets the default toast unless BaseResponse treats it as token
     * invalid.
     */
    private fun showError(activity: AppCompatActivity, resultCode: Int) {
        if (toastMessages.containsKey(resultCode)) {
            Toaster.showLong(toastMessages[resultCode])
        } else if (dialogMessages.containsKey(resultCode)) {
            // The map lookup is nullable by type, which the String? message parameter accepts.
            showOkDialog(activity, dialogMessages[resultCode], getStringById(ResourceIds.StringResourceIds.api_order_verify_i_know), EmptyDialogListener)
        } else {
            when (resultCode) {
                // Each two-button case pairs a title and message with the shared back label on the
                // left and an action label on the right, whose listener navigates.
                80010 -> showTwoActionDialog(
                    activity,
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_auth_title),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_auth_content),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_back),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_auth_now),
                    UploadVerifyListener()
                )
                80012 -> showCarBusyDialog(activity)
                80020 -> showTwoActionDialog(
                    activity,
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_no_paied_order),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_one_no_paied_order),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_back),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_goto_pay),
                    OrderListListener()
                )
                80021 -> showTwoActionDialog(
                    activity,
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_running_order_title),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_three_running_order),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_back),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_goto_completed),
                    RunningOrderListListener()
                )
                80022 -> showTwoActionDialog(
                    activity,
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_no_paied_additional),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_has_one_extra_fee_order_no_paied),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_back),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_goto_pay),
                    AdditionalFeeListListener()
                )
                // This case reads its text with AppContext.getString directly, so getStringById's
                // non-positive id guard does not apply.
                80025 -> showOkDialog(
                    activity,
                    AppContext.getString(ResourceIds.StringResourceIds.api_order_verify_contain_holiday),
                    getStringById(ResourceIds.StringResourceIds.api_order_verify_i_know),
                    EmptyAlertListener
                )
                else -> if (!BaseResponse.isTokenInvalid(resultCode)) {
                    // Fallback for any code not matched above, unless it is a token-invalid code.
                    Toaster.showLong(getStringById(ResourceIds.StringResourceIds.api_order_verify_default))
                }
            }
        }
    }

    /**
     * Sets only the message, the two labels and the listener on a ConfirmDialog, then shows it
     * through DialogUtils with the activity.
     */
    private fun showSingleActionDialog(
        activity: AppCompatActivity,
        message: String?,
        leftText: String?,
        rightText: String?,
        listener: ConfirmDialog.ButtonListener
    ) {
        val dialog = ConfirmDialog(activity)
        dialog.setMessage(message)
        dialog.setLeftText(leftText)
        dialog.setRightText(rightText)
        dialog.setListener(listener)
        DialogUtils.show(activity, dialog)
    }

    /**
     * Same pattern on FunctionDialog, which also takes a title.
     */
    private fun showTwoActionDialog(
        activity: AppCompatActivity,
        title: String?,
        message: String?,
        leftText: String?,
        rightText: String?,
        listener: FunctionDialog.ButtonListener
    ) {
        val dialog = FunctionDialog(activity)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setLeftText(leftText)
        dialog.setRightText(rightText)
        dialog.setListener(listener)
        DialogUtils.show(activity, dialog)
    }

    /**
     * RemindDialog carries a single button label and serves the acknowledge-only cases.
     */
    private fun showOkDialog(
        activity: AppCompatActivity,
        message: String?,
        buttonText: String?,
        listener: RemindDialog.ButtonListener
    ) {
        val dialog = RemindDialog(activity)
        dialog.setMessage(message)
        dialog.setButtonText(buttonText)
        dialog.setListener(listener)
        DialogUtils.show(activity, dialog)
    }

    /**
     * Used only for code 80012. The message appears with the acknowledge label on the left and the
     * dial label on the right, and DialPhoneListener handles the clicks.
     */
    private fun showCarBusyDialog(activity: AppCompatActivity) {
        showSingleActionDialog(
            activity,
            getStringById(ResourceIds.StringResourceIds.api_order_verify_car_busy),
            getStringById(ResourceIds.StringResourceIds.api_order_verify_i_know),
            getStringById(ResourceIds.StringResourceIds.api_order_verify_dial_phone),
            DialPhoneListener(activity)
        )
    }
}
