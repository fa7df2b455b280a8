/*
 * Shows a list of rental rule and help entries that each open a web page inside the app, plus a
 * back button in the top bar. initView sets the layout and wires one shared click listener to
 * every entry. onClick maps the clicked view's id to a page address and a title string. The logout
 * callbacks come from the SettingsView contract: both close the wait dialog, and a successful
 * logout also sends the user to the home screen.
 */
package com.valronia.user.rule

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.widget.TopView
import com.valronia.core.widget.security.UserHelpItemClickableView
import com.valronia.user.R
import com.valronia.user.settings.LogoutPresenter
import com.valronia.user.settings.SettingsView

/**
 * Uses LogoutPresenter and implements SettingsView, so presenter results arrive in onLogoutResult
 * and onLogoutFailed below.
 */
@Route(path = "/user/service/rule")
class RuleActivity : MvpActivity<LogoutPresenter>(), View.OnClickListener, SettingsView {
    /**
     * The layout is set before initListeners, since the listeners look up their views by id in it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_rule)
        initViews()
        initListeners()
    }

    private fun initViews() {
    }

    /**
     * All seven entries share this activity as their listener, so adding an entry needs both a
     * registration here and a branch in onClick.
     */
    private fun initListeners() {
        findViewById<TopView>(R.id.top_rule_view).setLeftImageClickListener { finish() }
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_time).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_num).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_qualification).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_book).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_fee_instruction).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_rule_violation).setOnClickListener(this)
        findViewById<UserHelpItemClickableView>(R.id.icv_user_invoice_manager).setOnClickListener(this)
    }

    /**
     * Every branch builds the same "/web/web" route with a url extra and a title extra. Only the
     * page address and the title resource differ, and ids without a branch are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.icv_user_rule_time -> {
                // The title is resolved from resources at click time, so it follows the current
                // locale.
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/Rentaltime.html")
                        .withString("title", resources.getString(R.string.user_rule_time))
                        .navigation()
            }
            R.id.icv_user_rule_num -> {
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/Quantitative.html")
                        .withString("title", resources.getString(R.string.user_rule_num))
                        .navigation()
            }
            R.id.icv_user_rule_qualification -> {
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/RentalQualification.html")
                        .withString("title", resources.getString(R.string.user_rule_qualification))
                        .navigation()
            }
            R.id.icv_user_rule_book -> {
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/ReservationVehicle.html")
                        .withString("title", resources.getString(R.string.user_rule_book))
                        .navigation()
            }
            R.id.icv_user_rule_fee_instruction -> {
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/Expensestatement.html")
                        .withString("title", resources.getString(R.string.user_rule_fee_instruction))
                        .navigation()
            }
            R.id.icv_user_rule_violation -> {
                ARouter.getInstance()
                        .build("/web/web")
                        .withString("url", "https://h5.rental.example/help/disposepage.html")
                        .withString("title", resources.getString(R.string.user_rule_violation))
                        .navigation()
            }
            R.id.icv_user_invoice_manager -> {
                ARouter.getInstance().build("/web/web")
                        .withString("url", "https://h5.rental.example/help/invoices.html")
                        .withString("title", resources.getString(R.string.user_invoice_manager))
                        .navigation()
            }
            else -> {
            }
        }
    }

    override fun onLogoutResult(data: Any?) {
        // The dialog is closed first so it is not left attached to an activity that is about to
        // finish.
        dismissWaitDialog()
        //注销后跳主页
        AppContext.navigateToHome(this, 2)
        // Finishing after the navigation call removes this screen once home has been requested.
        finish()
    }

    /**
     * Called for every failed logout; only the wait dialog is closed here.
     */
    override fun onLogoutFailed() {
        dismissWaitDialog()
    }
}
