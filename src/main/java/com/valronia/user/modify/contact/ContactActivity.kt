/*
 * Lets the user edit the emergency contact passed in the "contact" intent extra and save it
 * through ContactPresenter. The confirm button rejects empty text, shows a wait dialog and calls
 * the presenter. The presenter reads the text back through getContactInput and answers with
 * onModifySuccess or onModifyFailed, both of which dismiss the dialog. On success the trimmed text
 * is posted as an EventContact on the default EventBus before the page closes.
 */
package com.valronia.user.modify.contact

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.bean.event.EventContact
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.user.R
import org.greenrobot.eventbus.EventBus
import java.util.regex.Pattern

@Route(path = "/user/modify/contact")
class ContactActivity : MvpActivity<ContactPresenter>(), View.OnClickListener ,ContactModifyView{

    private var contactValue: String? = ""
    private val inputFilter = ContactInputFilter()

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_contact)
        // A missing extra closes the page at once, so initInput and initListeners never run; an
        // empty string still opens it.
        contactValue = intent?.getStringExtra("contact")
        if (contactValue == null) {
            finish()
            return
        }

        initInput()
        initListeners()
    }

    private fun initInput() {
        findViewById<EditText>(R.id.et_user_contact).setText(contactValue)
        // The extra is set into the field before these filters are attached, so its text is not
        // checked by them; later input passes ContactInputFilter, then the 15-character cap.
        findViewById<EditText>(R.id.et_user_contact)?.filters = arrayOf(inputFilter, InputFilter.LengthFilter(15))
    }

    private fun initListeners() {
        findViewById<ImageView>(R.id.iv_contact_close).setOnClickListener(this)
        findViewById<TopView>(R.id.top_contact_view).setLeftImageClickListener {
            finish()
        }
        findViewById<TopView>(R.id.top_contact_view).setRightTextClickListener {
            val contact = findViewById<EditText>(R.id.et_user_contact)?.text?.toString()?.trim()
            // Only empty trimmed text is stopped here, because other content has already passed
            // ContactInputFilter while typing.
            if (contact != null && contact.isEmpty()) {
                Toaster.showLongRes(R.string.user_please_input_right_name)
                return@setRightTextClickListener
            }

            showWaitDialog(true)
            presenter.modifyContact()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_contact_close -> findViewById<EditText>(R.id.et_user_contact).setText("")
        }
    }

    override fun getContactInput(): String {
        return findViewById<EditText>(R.id.et_user_contact)?.text.toString().trim()
    }

    override fun onModifySuccess(body: Any?) {
        dismissWaitDialog()
        Toaster.showShort("修改紧急联系人成功")
        EventBus.getDefault().post(EventContact.create(findViewById<EditText>(R.id.et_user_contact)?.text.toString().trim()))
        finish()
    }

    override fun onModifyFailed() {
        dismissWaitDialog()
        Toaster.showShort("修改紧急联系人失败")
    }

    /**
     * Rejects the whole inserted text when any character in source lies outside ASCII letters,
     * digits, underscore and the range U+4E00 to U+9FA5; pasting "ab c" inserts nothing, while
     * "abc" is kept.
     */
    class ContactInputFilter : InputFilter {
        private val pattern = Pattern.compile("""[^a-zA-Z0-9\u4E00-\u9FA5_]""")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            if (matcher.find()) {
                Toaster.showLongRes(R.string.user_input_type)
                // Returning "" drops the insertion, while null keeps source as typed, per the
                // InputFilter contract.
                return ""
            }
            return null
        }
    }
}
