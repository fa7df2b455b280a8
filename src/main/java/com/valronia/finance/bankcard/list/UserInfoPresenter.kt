/*
 * Fetches the signed-in user's personal info and reports the result to a BankCardUserView. On
 * success it shows the data. If the data is non-null, it also stores it in UserManager and posts a
 * user-info-change event on EventBus. Every other outcome calls onUserInfoFailed, and a code
 * failure also shows the server's message as a toast. All view work, storing and posting happen
 * only while the view is attached, so a reply that arrives after detaching changes nothing.
 */
package com.valronia.finance.bankcard.list

import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.UserInfo
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.service.ApiService
import org.greenrobot.eventbus.EventBus

class UserInfoPresenter : BasePresenter<BankCardUserView>() {

    fun loadPersonalInfo() {
        val call = ApiServiceFactory.create(ApiService::class.java).getPersonalInfo()

        cancelWhenDetached(call)

        call.enqueue(object : HttpCallback<UserInfo>(true,true) {
            override fun onSuccess(data: UserInfo?) {
                super.onSuccess(data)
                if (!isViewDetached) {
                    // Null data still reaches showUserInfo, but it is neither stored nor
                    // broadcast.
                    view?.showUserInfo(data)
                    if (data != null) {
                        // The store comes before the post, so anything reading UserManager when
                        // the event arrives finds the new info.
                        UserManager.getInstance().updateUserInfo(data)
                        EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_USER_INFO_CHANGE))
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    // Every failure path calls onUserInfoFailed, which closes the wait dialog.
                    view?.onUserInfoFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    view?.onUserInfoFailed()
                    // The message comes from the last response's body, and if the body or msg is
                    // null, null is passed to the toaster.
                    val body = lastResponse?.body()
                    Toaster.showShort(body?.msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onUserInfoFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onUserInfoFailed()
                }
            }
        } )
    }

}
