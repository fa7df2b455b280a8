/*
 * Shows the help page, a list of rows that each lead somewhere: two rows load fixed web pages
 * through the "/web/web" route with a URL and a title, one opens the service rule route, the
 * feedback row sends users who are not logged in to the login route, and the phone row asks for
 * confirmation before dialing. The activity is the single click listener for all five rows and
 * branches on the clicked view's id in onClick. The layout must be set in initView(Bundle) before
 * any row is looked up.
 */
package com.valronia.user.help

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.device.CallUtils
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.widget.TopView
import com.valronia.customer.api.UserManager
import com.valronia.user.R

@Route(path = "/user/help")
class HelpActivity : MvpActivity<HelpPresenter>(), View.OnClickListener, HelpView {


    /**
     * Holds this activity as the Context for the call dialog; it is assigned in initView, so
     * showCallDialog must not run before the page is initialised.
     */
    private lateinit var mContext:Context
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_help)
        mContext = this
        initView()
        // Runs after setContentView because the row lookups need the inflated layout; a null
        // result there would fail when the listener is set.
        initListener()
    }

    private fun initView() {


    }

    private fun initListener() {
        val topView = findViewById<TopView>(R.id.top_heip_view)
        // The back arrow closes the page.
        topView.setLeftImageClickListener { finish() }
        val commonProblemView = findViewById<LinearLayout>(R.id.ll_user_common_problem)
        commonProblemView.setOnClickListener(this)
        val serviceRuleView = findViewById<LinearLayout>(R.id.ll_user_service_rule)
        serviceRuleView.setOnClickListener(this)
        val safeInstructionView = findViewById<LinearLayout>(R.id.ll_user_safe_instruction)
        safeInstructionView.setOnClickListener(this)
        val feedbackView = findViewById<LinearLayout>(R.id.ll_user_feedback)
        feedbackView.setOnClickListener(this)
        val phoneView = findViewById<LinearLayout>(R.id.ll_user_consumer_phone)
        phoneView.setOnClickListener(this)
    }


    /**
     * Every row shares this handler, and an id outside the five rows does nothing. The current
     * user is read on each click, but only the feedback branch looks at its login state.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            val id = v.id

            val user = UserManager.getInstance().user
            if (id == R.id.ll_user_common_problem) {
                ARouter.getInstance().build("/web/web")
                        .withString("url", "https://h5.rental.example/help/Commonproblem.html")
                        .withString("title", resources.getString(R.string.user_common_problem)).navigation()
            } else if (id == R.id.ll_user_service_rule) {
                ARouter.getInstance().build("/user/service/rule").navigation()
            } else if (id == R.id.ll_user_safe_instruction) {
                ARouter.getInstance().build("/web/web")
                        .withString("url", "https://h5.rental.example/help/Safetyinstructions.html")
                        .withString("title", resources.getString(R.string.user_safe_instruction)).navigation()
            } else if (id == R.id.ll_user_feedback) {
                // Feedback needs a logged-in user, so when isAlreadyLogin is false the login route
                // opens instead of the feedback page.
                val isNeedLogin = !user.isAlreadyLogin
                if (isNeedLogin) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/feedback").navigation()
                }
            } else if (id == R.id.ll_user_consumer_phone) {
                showCallDialog()
            }
        }
    }


    /**
     * Builds a two-button confirmation: the right button dials the text_customer_service string
     * through CallUtils, and the left listener adds no action of its own.
     */
    private fun showCallDialog() {
        val confirmDialog = ConfirmDialog(mContext)
        confirmDialog.setLeftText(AppContext.getString(R.string.text_call_phone_button_cancel))
        confirmDialog.setRightText(AppContext.getString(R.string.text_call_phone_button_confirm))
        confirmDialog.setMessage(AppContext.getString(R.string.text_customer_service))
        confirmDialog.setListener(object : ConfirmDialog.ButtonListener {
            override fun onLeftClick(dialog: ConfirmDialog?, view: View?) {

            }

            override fun onRightClick(dialog: ConfirmDialog?, view: View?) {
                CallUtils.dial(mContext, AppContext.getString(R.string.text_customer_service))
            }
        })

        DialogUtils.show(this, confirmDialog)
    }
}
