/*
 * Fetches the vehicle license for a plate string and hands the outcome to the view. loadLicense
 * builds the call, registers it with cancelWhenDetached and enqueues it. Success passes the
 * License, possibly null, to showDriveLicense. Each of the four failure callbacks passes
 * lastMessage to showErrorMessage. Every branch calls super first and skips the view once it is
 * detached.
 */
package com.valronia.user.drivelicense

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.bean.License
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.user.UserApi

class DriveLicensePresenter: BasePresenter<DriveLicenseView>() {
    fun loadLicense(licensePlates: String) {
        val licenseCall = ApiServiceFactory
                .create(UserApi::class.java).getVehicleLicense(licensePlates)
        cancelWhenDetached(licenseCall)
        licenseCall.enqueue(object: HttpCallback<License>(true, true) {
            override fun onSuccess(t: License?) {
                super.onSuccess(t)
                // t may be null here; showDriveLicense turns a null license into an error and
                // closes the page.
                if (!isViewDetached) view?.showDriveLicense(t)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                // lastMessage is read after super has run; showErrorMessage uses a generic text
                // when it is empty.
                if (!isViewDetached) view?.showErrorMessage(lastMessage)
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (!isViewDetached) view?.showErrorMessage(lastMessage)
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (!isViewDetached) view?.showErrorMessage(lastMessage)
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (!isViewDetached) view?.showErrorMessage(lastMessage)
            }
        })
    }
}
