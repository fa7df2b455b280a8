/*
 * Sends the pickup and return confirmations for CheckFaceGuideActivity and maps each HTTP outcome
 * to a view callback. Each call is passed to cancelWhenDetached before enqueue, and every callback
 * also checks isViewDetached before touching the view. For a pickup, a code failure forwards the
 * code and lastMessage. For a return, every failure is reduced to a single network-or-not flag.
 */
package com.valronia.order.check.faceguide

import com.valronia.base.page.BasePresenter
import com.valronia.core.bean.User
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class CheckFaceGuidePresenter : BasePresenter<CheckFaceGuideView>() {

    fun submitRentCheck(storeId: String?, orderNo: String?) {
        val user: User = UserManager.getInstance().user
        val userId = user.userId
        val apiService = ApiServiceFactory.create(OrderApi::class.java)
        val call = apiService.affirmGaincar(storeId, orderNo)
        // The call is registered with cancelWhenDetached before enqueue, so it is tracked before
        // any response can arrive.
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, false) {
            override fun onSuccess(result: Any?) {
                if (!isViewDetached) {
                    view?.onRentCheckSuccess()
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (!isViewDetached) {
                    view?.onRentCheckFailure(null, null, false)
                }
            }

            // A failure code is passed on with lastMessage, which lets the activity show the
            // server text for selected codes.
            override fun onCodeFailure(code: Int) {
                if (!isViewDetached) {
                    view?.onRentCheckFailure(code, lastMessage, false)
                }
            }

            // An empty body counts as a failure, not a success, and carries no code or message.
            override fun onBodyEmpty() {
                if (!isViewDetached) {
                    view?.onRentCheckFailure(null, null, false)
                }
            }

            // This is the only path that sets isNetError, which the activity turns into the
            // no-network toast.
            override fun onNetworkError() {
                if (!isViewDetached) {
                    view?.onRentCheckFailure(null, null, true)
                }
            }
        })
    }

    fun returnCar(storeId: String?, orderNo: String?) {
        val apiService = ApiServiceFactory.create(OrderApi::class.java)
        val call = apiService.affirmBackcar(orderNo)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Any>(true, false) {
            override fun onSuccess(result: Any?) {
                if (!isViewDetached) {
                    view?.onReturnCheckSuccess()
                }
            }

            override fun onFailure(throwable: Throwable) {
                if (!isViewDetached) {
                    view?.onReturnCheckFailure(false)
                }
            }

            // Code failure, exception and empty body all pass isNetError false, so the activity
            // shows one generic return-failure toast for all three.
            override fun onCodeFailure(code: Int) {
                if (!isViewDetached) {
                    view?.onReturnCheckFailure(false)
                }
            }

            override fun onBodyEmpty() {
                if (!isViewDetached) {
                    view?.onReturnCheckFailure(false)
                }
            }

            override fun onNetworkError() {
                if (!isViewDetached) {
                    view?.onReturnCheckFailure(true)
                }
            }
        })
    }
}
