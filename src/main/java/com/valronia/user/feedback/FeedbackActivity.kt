/*
 * Feedback form screen. As the user types, the text watcher updates the character counter and the
 * commit button's background. A commit tap checks the trimmed text and shows the wait dialog. It
 * then calls presenter.commitFeedback, which reads getComment and getContact back from this
 * activity. The presenter replies with onFeedbackSubmitted, which toasts and closes the page, or
 * onSubmitFailed, which only closes the dialog.
 */
package com.valronia.user.feedback

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.user.R

@Route(path = "/user/feedback")
class FeedbackActivity : MvpActivity<FeedbackPresenter>(), View.OnClickListener, FeedbackView {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_feedback)
        initListeners()
    }

    /**
     * Declared as a property, so it already exists when initListeners attaches it from initView.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val editText = findViewById<EditText>(R.id.et_user_feedback)
            // This is the length of the raw text with spaces included. onClick trims the text
            // before its empty check.
            val length = editText?.text?.toString()?.length ?: 0
            val feedTips = findViewById<TextView>(R.id.tv_feed_length)
            // For example, typing 12 characters shows "12/150".
            feedTips?.text = "$length/150"
            // The background only signals state, and the button stays clickable. Three spaces give
            // length 3 and the red background, yet onClick trims that to 0 and sends nothing.
            if (length > 0) {
                findViewById<TextView>(R.id.tv_commit_feedback).setBackgroundResource(R.drawable.round_rect_big_red)
            } else {
                findViewById<TextView>(R.id.tv_commit_feedback).setBackgroundResource(R.drawable.circle_next_one)
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    private fun initListeners() {
        val commitButton: TextView = findViewById(R.id.tv_commit_feedback)
        commitButton.setOnClickListener(this)
        val editText = findViewById<EditText>(R.id.et_user_feedback)
        editText.addTextChangedListener(textWatcher)

        val topView = findViewById<TopView>(R.id.top_feedback_view)
        topView.setLeftImageClickListener { finish() }
        // The right-text listener is empty, so tapping it does nothing.
        topView.setRightTextClickListener {

        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_commit_feedback -> {
                val editText: EditText? = findViewById(R.id.et_user_feedback)
                val length = editText?.text?.toString()?.trim()?.length ?: 0
                // 不能回传空的反馈
                if (length != 0) {
                    // 提交反馈
                    showWaitDialog(true)
                    // The wait dialog stays up until the presenter calls onFeedbackSubmitted or
                    // onSubmitFailed.
                    presenter.commitFeedback()
                }
            }
        }
    }

    override fun getComment(): String {
        val editText = findViewById<EditText>(R.id.et_user_feedback)
        // Read at the moment the presenter asks, trimmed so leading and trailing spaces are not
        // sent.
        return editText?.text.toString().trim()
    }

    override fun getContact(): String {
        val editText = findViewById<EditText>(R.id.et_contact_phone)
        // The contact is not checked, so an empty one is submitted as is.
        return editText?.text.toString().trim()
    }

    override fun onFeedbackSubmitted(data: Any?) {
        dismissWaitDialog()
        Toaster.showShortRes(R.string.user_commit_feed_sus)
        finish()
    }

    override fun onSubmitFailed() {
        // The page stays open with the typed text kept, so the user can tap commit again.
        dismissWaitDialog()
    }
}
