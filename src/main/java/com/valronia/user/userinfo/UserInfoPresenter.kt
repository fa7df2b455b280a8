/*
 * Fetches the personal info record and hands it to UserInfoView. On success the view is updated
 * first; only for a non-null record is the stored user replaced and a user-info-change event
 * posted. Every failure callback here calls onLoadFailed. The call is tied to the view's lifetime
 * through cancelWhenDetached, and each callback checks isViewDetached before acting.
 */
package com.valronia.user.userinfo

import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.UserInfo
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.service.ApiService
import org.greenrobot.eventbus.EventBus

/**
 * While the view is attached, every failure path calls onLoadFailed so the wait dialog never stays
 * open.
 */
class UserInfoPresenter : BasePresenter<UserInfoView>() {
    fun loadUserInfo() {
        val call = ApiServiceFactory.create(ApiService::class.java)
                .personalInfo
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<UserInfo>(true, true) {
            override fun onSuccess(userInfo: UserInfo?) {
                super.onSuccess(userInfo)
                if (!isViewDetached) {
                    // Called even for a null record, so the view's wait dialog also closes on an
                    // empty success.
                    view?.showUserInfo(userInfo)
                    // A null record neither overwrites the stored user nor posts an event.
                    if (userInfo != null) {
                        UserManager.getInstance().updateUserInfo(userInfo)
                        EventBus.getDefault().post(EventLoginStateChange.create(EventLoginStateChange.TYPE_USER_INFO_CHANGE))
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached) {
                    view?.onLoadFailed()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) {
                    // The view is told of the failure before the server message is toasted.
                    view?.onLoadFailed()

                    val msg = lastResponse?.body()?.msg
                    Toaster.showShort(msg)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) {
                    view?.onLoadFailed()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) {
                    view?.onLoadFailed()
                }
            }
        })
    }
}
