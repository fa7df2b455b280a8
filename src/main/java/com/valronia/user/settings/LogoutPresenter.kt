/*
 * Sends the logout request and maps its outcome onto the user store, the event bus and the view. A
 * success, or a code failure whose body marks the token invalid, clears the stored user, posts a
 * logout event and calls onLogoutResult. The other failure kinds call onLogoutFailed. Each
 * callback checks isViewDetached before acting, so nothing happens once the view is gone.
 */
package com.valronia.user.settings

import android.text.TextUtils
import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi
import org.greenrobot.eventbus.EventBus

/**
 * While the view is attached, every response ends in either onLogoutResult or onLogoutFailed.
 */
class LogoutPresenter : BasePresenter<SettingsView>() {
    fun logout() {
        val call = ApiServiceFactory.create(UserApi::class.java).logout()
        // Registered before enqueue, so a detach while the request is in flight cancels it.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(false, true) {
            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                if (!isViewDetached) {
                    // The user is cleared before the event is posted, so subscribers handle the
                    // event after clearUser has returned.
                    UserManager.getInstance().clearUser()
                    EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_LOGOUT))
                    view?.onLogoutResult(data)
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.onLogoutFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    // A missing response or body counts as a valid token, so that case takes the
                    // else branch as an ordinary failure.
                    val isTokenInvalid = lastResponse?.body()?.isTokenInvalid ?: false
                    // An invalid token counts as already logged out
                    if (isTokenInvalid) {
                        UserManager.getInstance().clearUser()
                        EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_LOGOUT))
                        // Null is passed as data here, so any onLogoutResult implementation must
                        // accept null.
                        view?.onLogoutResult(null)
                    } else {
                        view?.onLogoutFailed()
                        val msg = lastResponse?.body()?.msg
                        // A null or empty message shows no toast, and the view has already been
                        // told of the failure either way.
                        if (!TextUtils.isEmpty(msg)) {
                            Toaster.showShort(msg)
                        }
                    }
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onLogoutFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onLogoutFailed()
                }
            }
        })
    }
}
