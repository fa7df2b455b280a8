/*
 * Lets the user edit the email address passed in the "email" intent extra and submit it through
 * EmailPresenter. The confirm button rejects empty or malformed input with the same toast.
 * Otherwise it shows a wait dialog while the presenter reads getEmailInput and sends the request.
 * Both success and failure dismiss the dialog; success also posts the trimmed address as an
 * EventEmail on the default EventBus and closes the page.
 */
package com.valronia.user.modify.email

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventEmail
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.PhoneFormatter
import com.valronia.core.widget.TopView
import com.valronia.user.R
import org.greenrobot.eventbus.EventBus

/**
 * 录入Email页面
 */
@Route(path = "/user/modify/email")
class EmailActivity : MvpActivity<EmailPresenter>(), View.OnClickListener, EmailModifyView{

    /**
     * Email值
     */
    private var emailValue: String? = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_email)
        emailValue = intent?.getStringExtra("email")
        // Without the extra the page finishes before the field is filled or any listener is set.
        if (emailValue == null) {
            finish()
            return
        }

        initInput()
        initListeners()
    }

    private fun initInput() {
        findViewById<EditText>(R.id.et_user_email).setText(emailValue)
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TopView>(R.id.top_email_view).setLeftImageClickListener {
            finish()
        }
        findViewById<TopView>(R.id.top_email_view).setRightTextClickListener {
            val email = findViewById<EditText>(R.id.et_user_email)?.text?.toString()?.trim()
            // Empty text and a value failing PhoneFormatter.isEmail show the same message; the
            // empty check runs first.
            if (email != null && email.isEmpty()) {
                Toaster.showShort(AppContext.getString(R.string.user_enter_correct_email))
                return@setRightTextClickListener
            }
            if (!PhoneFormatter.isEmail(email)) {
                Toaster.showShort(AppContext.getString(R.string.user_enter_correct_email))
                return@setRightTextClickListener
            }

            showWaitDialog(true)
            presenter.modifyEmail()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            // The close icon only empties the field; nothing is submitted.
            R.id.iv_close -> findViewById<EditText>(R.id.et_user_email).setText("")
        }
    }

    override fun getEmailInput(): String {
        return findViewById<EditText>(R.id.et_user_email)?.text.toString().trim()
    }

    override fun onModifySuccess(body: Any?) {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_modify_email_suc)
        // The posted address is read again from the field with the same trim that getEmailInput
        // applies.
        EventBus.getDefault().post(EventEmail.create(findViewById<EditText>(R.id.et_user_email)?.text.toString().trim()))
        finish()
    }

    override fun onModifyFailed() {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_modify_email_fail)
    }
}
