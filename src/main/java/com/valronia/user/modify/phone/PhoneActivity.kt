/*
 * Lets the user edit a phone number taken from the launching intent and submit it through
 * PhonePresenter. The top bar's right text checks the field, opens a wait dialog and asks the
 * presenter to send the change. The presenter reads the number back through getPhoneNumber and
 * reports through onPhoneModified or onModifyFailed. On success the new number is posted on
 * EventBus and the screen closes.
 */
package com.valronia.user.modify.phone

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.bean.event.EventPhone
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.PhoneFormatter
import com.valronia.core.widget.TopView
import com.valronia.user.R
import org.greenrobot.eventbus.EventBus

@Route(path = "/user/modify/phone")
class PhoneActivity : MvpActivity<PhonePresenter>(), View.OnClickListener, PhoneModifyView {

    private var phone: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_phone)
        phone = intent?.getStringExtra("phone")
        // Without a phone extra the activity closes before the field is filled or any listener is
        // attached.
        phone ?: return finish()
        fillPhone()
        initListeners()

    }

    private fun fillPhone() {
        findViewById<EditText>(R.id.et_user_phone).setText(phone)
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_phone_close).setOnClickListener(this)
        findViewById<TopView>(R.id.top_phone_view).setLeftImageClickListener { finish() }
        findViewById<TopView>(R.id.top_phone_view).setRightTextClickListener({
            val phoneText = findViewById<EditText>(R.id.et_user_phone)?.text.toString().trim()
            // Invalid input stops here with a toast, so no wait dialog is opened and no request is
            // sent.
            if (!PhoneFormatter.isMobilePhone(phoneText)) {
                Toaster.showShortRes(R.string.user_phone_input_type)
                return@setRightTextClickListener
            }
            // The wait dialog opened here is closed again by onPhoneModified or onModifyFailed.
            showWaitDialog(true)
            presenter?.modifyPhone()
        })
    }

    override fun onClick(v: View?) = when (v?.id) {
        R.id.iv_phone_close -> {
            findViewById<EditText>(R.id.et_user_phone).setText("")
        }
        else -> {
        }
    }

    /**
     * Trimmed the same way as the check in the submit listener, so the presenter sends the value
     * that passed that check.
     */
    override fun getPhoneNumber() = findViewById<EditText>(R.id.et_user_phone)?.text.toString().trim()

    override fun onPhoneModified(data: Any?) {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_modify_phone_suc)
        // The event carries the field's trimmed text, read again after the server accepted the
        // change.
        EventBus.getDefault().post(EventPhone.create(findViewById<EditText>(R.id.et_user_phone)?.text.toString().trim()))
        finish()

    }

    override fun onModifyFailed() {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_modify_phone_fail)

    }

}
