/*
 * Settings screen that shows the app version and cache size, opens the user protocol page, clears
 * the cache, offers a customer-service call and runs logout. Clicks on the four rows go through
 * one onClick switch on the view id. The drop-out row asks for confirmation in a dialog, then
 * starts LogoutPresenter.logout behind a wait dialog. The presenter reports back through
 * onLogoutResult, which opens the home screen and closes this page, or through onLogoutFailed,
 * which only hides the wait dialog.
 */
package com.valronia.user.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.FunctionDialog
import com.valronia.core.toast.Toaster
import com.valronia.core.device.AppUtils
import com.valronia.core.device.CallUtils
import com.valronia.core.widget.TopView
import com.valronia.user.R
import com.valronia.user.util.CacheManager

@Route(path = "/user/settings")
class SettingsActivity : MvpActivity<LogoutPresenter>(), View.OnClickListener, SettingsView {
    private var context: Context? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_setting)
        context = this

        showVersionAndCache()

        initListeners()
    }

    private fun showVersionAndCache() {
        val userVersion: TextView? = findViewById(R.id.tv_user_version)
        // Prefixes the version name with V, so a version name of 2.3.1 shows as V2.3.1.
        userVersion?.text = ("V" + AppUtils.getVersionName(AppContext.getContext()))

        val cacheSize: TextView? = findViewById(R.id.tv_cache_size)
        // Shows the string CacheManager returns as it is; the same lookup runs again after a
        // clear.
        cacheSize?.text = (CacheManager.getTotalCacheSize(this))
    }

    private fun initListeners() {
        val settingTopView: TopView = findViewById(R.id.top_setting_view)
        // The back image closes the page.
        settingTopView.setLeftImageClickListener { finish() }

        val userProtocol: LinearLayout = findViewById(R.id.ll_user_protocol)
        userProtocol.setOnClickListener(this)

        val clearCache: LinearLayout = findViewById(R.id.ll_clear_cache)
        clearCache.setOnClickListener(this)

        val logout: LinearLayout = findViewById(R.id.ll_logout)
        logout.setOnClickListener(this)

        val dropOut: TextView = findViewById(R.id.tv_drop_out)
        dropOut.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view ends the handler with nothing done.
        v ?: return

        when (v.id) {
            R.id.ll_user_protocol -> ARouter.getInstance().build("/web/web")
                    .withString("url", "https://h5.app.example/h5/APPPrivacyProtocol.html")
                    .withString("title", AppContext.getString(R.string.user_protocol_web_title))
                    .navigation()
            R.id.ll_clear_cache -> {
                CacheManager.clearCache(this)
                Toaster.showShortRes(R.string.user_clear_suc)

                // Re-reads the size after clearing, so the label shows what is left rather than
                // the figure from page start.
                val cacheSize: TextView? = findViewById(R.id.tv_cache_size)
                cacheSize?.text = (CacheManager.getTotalCacheSize(this))
            }
            R.id.ll_logout -> {
                // Offers a call to customer service
                val confirmDialog = ConfirmDialog(this)
                confirmDialog.setLeftText(getString(R.string.text_call_phone_button_cancel))
                confirmDialog.setRightText(getString(R.string.text_call_phone_button_confirm))
                confirmDialog.setMessage(getString(R.string.text_customer_service))
                confirmDialog.setListener(object : ConfirmDialog.ButtonListener {
                    override fun onRightClick(dialog: ConfirmDialog?, v: View?) {
                        // Dials the same string resource that the dialog shows as its message.
                        CallUtils.dial(this@SettingsActivity, getString(R.string.text_customer_service))
                    }

                    override fun onLeftClick(dialog: ConfirmDialog?, v: View?) {
                    }
                })
                DialogUtils.show(this, confirmDialog)
            }

            R.id.tv_drop_out -> {
                val functionDialog = FunctionDialog(this)
                functionDialog.setTitle(resources.getString(R.string.user_pop_drop_out))
                functionDialog.setMessage(resources.getString(R.string.user_pop_drop_out_msg))
                functionDialog.setLeftText(resources.getString(R.string.user_pop_drop_out_cancel))
                functionDialog.setRightText(resources.getString(R.string.user_pop_drop_out_ok))
                functionDialog.setListener(object : FunctionDialog.ButtonListener {
                    // Confirming runs the logout; until the presenter answers, the wait dialog
                    // stays up.
                    override fun onRightClick(dialog: FunctionDialog?, v: View?) {
                        // The wait dialog opened here is hidden by onLogoutResult or onLogoutFailed.
                        // While the view is attached, the presenter calls one of them on every
                        // outcome.
                        showWaitDialog(true)
                        presenter.logout()
                    }

                    override fun onLeftClick(dialog: FunctionDialog?, v: View?) {
                        // Cancel only closes the dialog and sends no request.
                        functionDialog.dismiss()
                    }
                })
                DialogUtils.show(this, functionDialog)
            }
        }
    }

    override fun onLogoutResult(data: Any?) {
        dismissWaitDialog()
        // The data argument is not read, so the null passed on an invalid token takes the same
        // path as a normal success.
        AppContext.navigateToHome(this, 2)
        finish()
    }

    override fun onLogoutFailed() {
        // Only the wait dialog closes; the page stays open, so the drop-out row can be tapped
        // again.
        dismissWaitDialog()
    }
}
