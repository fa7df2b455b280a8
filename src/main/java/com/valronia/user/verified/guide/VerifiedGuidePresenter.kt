package com.valronia.user.verified.guide

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class VerifiedGuidePresenter : BasePresenter<VerifiedGuideView>() {

    fun requestVerify(name: String, idCard: String, logId: String) {
        val call = ApiServiceFactory.create(UserApi::class.java).verifyIdCard(name, idCard, logId)
        // Ties the call to view attachment, so leaving the page cancels it.
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<Any?>(true, true) {
            override fun onData(data: Any?) {
                if (isViewDetached()) return
                // record the verification result on the locally stored user
                val user = UserManager.getInstance().getUser()
                // Status 1 is written only after the verify call returns data.
                user.idVerifyStatus = 1
                UserManager.getInstance().saveUser(user)
                getView().onVerifySuccess()
            }

            override fun onResult(code: Int?, error: Throwable?, isEmpty: Boolean) {
                if(isViewDetached()) return
                // Every non-data outcome reaches the view as a failure (failed = true). A null message
                // falls back to the default error tip.
                getView().showVerifyResult(lastMessage ,true)
            }
        })
    }
}
