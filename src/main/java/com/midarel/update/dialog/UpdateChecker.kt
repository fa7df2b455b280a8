/*
 * Asks the server for update info and turns the answer into UI on the given activity. checkUpdate
 * only queues the request. Each callback first checks that the activity is still alive, then
 * routes to handleUpdateInfo or to the failure dialog. handleUpdateInfo picks a forced-update
 * dialog the user cannot cancel, or a two-button optional one; the confirm button in either passes
 * the info to UpdateManager.startUpdate. showToast only controls the failure and "no new version"
 * messages; update dialogs appear regardless.
 */
package com.midarel.update.dialog

import android.support.v7.app.AppCompatActivity
import android.view.View
import com.midarel.update.R
import com.midarel.update.UpdateApi
import com.midarel.update.UpdateManager
import com.midarel.update.bean.UpdateInfo
import com.valronia.core.AppContext
import com.valronia.core.dialog.ConfirmTitleDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.dialog.RemindTitleDialog
import com.valronia.core.toast.Toaster
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory

class UpdateChecker(private val activity: AppCompatActivity, private val showToast: Boolean) {

    companion object

    /**
     * Returns as soon as the request is queued. All UI work happens later in the callbacks, which
     * is why each one calls canShowDialog before touching the activity.
     */
    fun checkUpdate() {
        val updateApi = ApiServiceFactory.create(UpdateApi::class.java)
        updateApi.checkUpdate().enqueue(object : HttpCallback<UpdateInfo>(false, true) {
            override fun onSuccess(info: UpdateInfo?) {
                // The superclass runs first, so HttpCallback's own handling happens before any
                // dialog logic.
                super.onSuccess(info)
                if (canShowDialog()) {
                    // A successful call with a null body is reported like any other failure.
                    if (info != null) {
                        handleUpdateInfo(info)
                    } else {
                        showCheckFailedDialog()
                    }
                }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (canShowDialog()) {
                    showCheckFailedDialog()
                }
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (canShowDialog()) {
                    showCheckFailedDialog()
                }
            }

            override fun onBodyEmpty() {
                super.onBodyEmpty()
                if (canShowDialog()) {
                    showCheckFailedDialog()
                }
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (canShowDialog()) {

                }
            }
        })
    }

    /**
     * Returns true while the activity is neither finishing nor destroyed, so dialogs are only
     * attached to a live activity.
     */
    private fun canShowDialog(): Boolean {
        return if (!activity.isFinishing && !activity.isDestroyed) {
            activity.hasWindowFocus()
            true
        } else {
            false
        }
    }

    /**
     * With showToast false, as for a silent background check, a failure produces no UI at all.
     */
    private fun showCheckFailedDialog() {
        if (showToast) {
            val remindDialog = RemindDialog(activity)
            remindDialog.setMessage(AppContext.getString(R.string.update_check_failed))
            remindDialog.setButtonText(AppContext.getString(R.string.update_confirm))
            remindDialog.setListener(DismissClickListener)
            DialogUtils.show(activity, remindDialog)
        }
    }

    /**
     * One stateless listener is shared by every failure dialog; it only dismisses the dialog that
     * was clicked.
     */
    private object DismissClickListener : RemindDialog.ButtonListener {
        override fun onButtonClick(dialog: RemindDialog, view: View) {
            dialog.dismiss()
        }
    }

    /**
     * For example, forcedUpdate 1 gives the forced dialog and 2 the optional one; 0 shows the "no
     * new version" toast, but only when showToast is true.
     */
    private fun handleUpdateInfo(info: UpdateInfo) {
        if (info.hasNewVersion()) {
            if (info.isForceUpdate()) {
                showForceUpdateDialog(info)
            } else {
                showOptionalUpdateDialog(info)
            }
        } else {
            if (showToast) {
                Toaster.showLongRes(R.string.update_check_no_new_version)
            }
        }
    }

    /**
     * Neither back nor an outside tap closes this dialog. Its button listener only starts the
     * update and never calls dismiss.
     */
    private fun showForceUpdateDialog(info: UpdateInfo) {
        val dialog = RemindTitleDialog(activity)
        dialog.setMessage(info.versionDesc)
        dialog.setTitle(AppContext.getString(R.string.update_check_has_new_version))
        dialog.setButtonText(AppContext.getString(R.string.update_check_commit))
        dialog.setCancelable(false)
        dialog.setOutsideCancelable(false)
        dialog.setListener(object : RemindTitleDialog.ButtonListener {
            override fun onButtonClick(dialog: RemindTitleDialog, view: View) {
                UpdateManager.startUpdate(activity, info)
            }
        })
        DialogUtils.show(activity, dialog)
    }

    /**
     * Back cannot close this dialog, but outside taps are left at the dialog's default.
     */
    private fun showOptionalUpdateDialog(info: UpdateInfo) {
        val dialog = ConfirmTitleDialog(activity)
        dialog.setMessage(info.versionDesc)
        dialog.setTitle(AppContext.getString(R.string.update_check_has_new_version))
        dialog.setLeftText(AppContext.getString(R.string.update_check_cancel))
        dialog.setRightText(AppContext.getString(R.string.update_check_commit))
        dialog.setCancelable(false)
        dialog.setListener(object : ConfirmTitleDialog.ButtonListener {
            override fun onLeftClick(dialog: ConfirmTitleDialog, view: View) {

            }

            override fun onRightClick(dialog: ConfirmTitleDialog, view: View) {
                // Same hand-off as the forced dialog: startUpdate picks the market or browser
                // route from the channel.
                UpdateManager.startUpdate(activity, info)
            }
        })
        DialogUtils.show(activity, dialog)
    }
}
