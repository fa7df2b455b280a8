/*
 * Fetches the licence record for LicenseInfoActivity. loadLicense builds an OrderApi call, passes
 * it to cancelWhenDetached, shows a wait dialog and enqueues it. Every HttpCallback outcome first
 * runs the base handling through super. Then, if the view is still attached, it dismisses the
 * dialog and reports either the record or an error.
 */
package com.valronia.order.license.info

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.bean.AuthInfoLicense
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.order.OrderApi

class LicenseInfoPresenter : BasePresenter<LicenseInfoView>() {

    fun loadLicense(licenseType: Int) { // 加载我的驾驶证信息
        val api = ApiServiceFactory.create(OrderApi::class.java)
        val call = api.getLicenseInfo(licenseType)
        cancelWhenDetached(call)
        this.getView().showWaitDialog(false)
        call.enqueue(object : HttpCallback<AuthInfoLicense>(true, true) {

            override fun onSuccess(response: AuthInfoLicense?) {
                super.onSuccess(response)
                // The detach check keeps a late reply from calling into a view that is gone. A
                // null body is treated as an error, so showLicenseInfo is only ever called with a
                // record.
                if (!isViewDetached()) {
                    this@LicenseInfoPresenter.getView().dismissWaitDialog()
                    if (response != null) {
                        this@LicenseInfoPresenter.getView().showLicenseInfo(response)
                    } else {
                        this@LicenseInfoPresenter.getView().showError(null)
                    }
                }

            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (!isViewDetached()) {
                    this@LicenseInfoPresenter.getView().dismissWaitDialog()
                    this@LicenseInfoPresenter.getView().showError(null)
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached()) {
                    this@LicenseInfoPresenter.getView().dismissWaitDialog()
                    // Only the code-failure path passes lastMessage on. The other failures pass
                    // null, so the activity shows its generic request-failure text instead.
                    this@LicenseInfoPresenter.getView().showError(lastMessage)
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached()) {
                    this@LicenseInfoPresenter.getView().dismissWaitDialog()
                    this@LicenseInfoPresenter.getView().showError(null)
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached()) {
                    this@LicenseInfoPresenter.getView().dismissWaitDialog()
                    this@LicenseInfoPresenter.getView().showError(null)
                }
            }
        })
    }
}
