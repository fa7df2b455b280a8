/*
 * Performs the two network requests of the login screen and the local input checks that guard
 * them. Each request is created from UserApi, registered with cancelWhenDetached and enqueued with
 * an HttpCallback whose overrides first call the superclass, then return early if the view is
 * detached, and otherwise dismiss the wait dialog the activity showed before calling. Sending a
 * code ends in either onVerifyCodeSent or enableSendCode on the view; a successful login saves the
 * user, posts a login-state event and finishes the page.
 */
package com.valronia.user.login

import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.User
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.VerifyCode
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.response.BaseResponse
import com.valronia.thirdplatform.amap.AMapManager
import com.valronia.user.R
import com.valronia.user.UserApi
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

class LoginPresenter : BasePresenter<LoginView?>() {

    fun sendVerifyCode(phone: String) {
        val userApi: UserApi = ApiServiceFactory.create(UserApi::class.java)
        val call: Call<BaseResponse<VerifyCode>> = userApi.sendVerifyCode(phone, 1)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<VerifyCode>(false, true){
            override fun onSuccess(data: VerifyCode?) {
                super.onSuccess(data)
                // This detached check, repeated in every callback, keeps a response that arrives
                // after the page is gone from touching the view.
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.onVerifyCodeSent()
                // lastMessage comes from the HttpCallback base class; a non-empty message is
                // toasted on success as well as on a code failure.
                if (!lastMessage.isNullOrEmpty()){
                    Toaster.showShort(lastMessage)
                }
            }

            // Each failure path of the send request re-enables the send button, because the
            // activity disabled it before calling.
            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.enableSendCode()
            }


            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("LoginPresenter", "请求失败code---$code")
                if (isViewDetached) {
                    return
                }

                view?.dismissWaitDialog()
                view?.enableSendCode()
                if (!lastMessage.isNullOrEmpty()){
                    Toaster.showShort(lastMessage)
                }

            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.enableSendCode()

            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                view?.enableSendCode()
            }

        })
    }

    fun login(phone: String, verifyCode: String) {
        val userApi: UserApi = ApiServiceFactory.create(UserApi::class.java)
        val cityCode: String
        // The request carries AMapManager's custom city code only when one is set; otherwise it
        // carries an empty string.
        if (AMapManager.isCustomCityCodeSet) {
            cityCode = AMapManager.customCityCode
        } else {
            cityCode = ""
        }

        val call: Call<BaseResponse<User>> = userApi.login(phone, verifyCode, cityCode)
        cancelWhenDetached(call)
        call.enqueue(object: HttpCallback<User>(false, true){
            override fun onSuccess(data: User?) {
                super.onSuccess(data)
                if (isViewDetached) {
                    return
                }
                run {
                    view?.dismissWaitDialog()

                    val userMgr = UserManager.getInstance()
                    // saveUser is called even when data is null, but the login event is posted
                    // only for a non-null user.
                    userMgr.saveUser(data)

                    if (data != null) {
                        EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_LOGIN))
                    }
                    // The page is closed only after the user is saved and the event is
                    // posted.
                    view?.finishPage()
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }


            // A login code failure writes the message to the view's error tip through showMessage
            // instead of a toast; no login failure path touches the send-code button.
            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                Logger.debugWithTag("LoginPresenter", "请求失败code---$code")
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
                if (!lastMessage.isNullOrEmpty()){
                    view!!.showMessage(lastMessage)
                }

            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()

            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                view?.dismissWaitDialog()
            }

        })

    }

    /**
     * Checks run in order and stop at the first failure. Example: "" and "1380013" (7 characters)
     * return false without a message, "23800138000" has 11 characters but starts with 2 so a toast
     * appears, and "13800138000" returns true; numbers longer than 11 characters also pass.
     */
    fun isPhoneValid(phone: String): Boolean {
        if (phone.isEmpty()) {
            return false
        } else if (phone.length < 11) {
            return false
        } else if (!phone.startsWith("1")) {
            Toaster.showShortRes(R.string.user_toast_phone_number_wrong)
            return false
        }
        return true
    }

    /**
     * Only checks that the code is not empty; it is the activity's code watcher that waits for 6
     * characters before highlighting the login button. A phone failure returns before the code is
     * checked, so at most one toast appears.
     */
    fun isInputValid(phone: String, verifyCode: String): Boolean {
        if (!isPhoneValid(phone)) {
            return false
        }

        if (verifyCode.isEmpty()) {
            Toaster.showShortRes(R.string.user_toast_verification_code_empty)
            return false
        }
        return true
    }

    companion object
}
