/*
 * Runs the phone-and-verification-code login screen: text watchers on the two inputs toggle the
 * clear icon, the send-code button and the login button, and clicks hand validation and network
 * work to LoginPresenter. Sending a code disables its button and shows a wait dialog; the
 * presenter then calls onVerifyCodeSent, which starts a 60 second CountdownTimer, or
 * enableSendCode on failure. The countdown listener writes the time left into countdownMillis, and
 * the phone watcher only enables the send button while that value is 0, so typing during a
 * countdown cannot turn it back on. The timer is cancelled in onDestroy.
 */
package com.valronia.user.login

import android.text.Editable
import android.text.TextWatcher
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.ui.CountdownTimer
import com.valronia.core.widget.TopView
import com.valronia.user.R

@Route(path = "/user/login")
class LoginActivity : MvpActivity<LoginPresenter>(), View.OnClickListener, LoginView {


    /**
     * One timer instance serves the whole screen; startCountdown reconfigures and restarts it
     * after each successful send.
     */
    private val countDownTimer:CountdownTimer = CountdownTimer.newInstance()
    /**
     * Time left in the resend countdown in milliseconds, written by LoginCountDownListener on each
     * tick and set to 0 when it finishes, so 0 means no countdown is running. It is internal so
     * the listener can write it. A null value would compare unequal to 0L and keep the send button
     * disabled in the phone watcher.
     */
    internal var countdownMillis: Long? = 0L

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_login)
        initListeners()
    }



    private fun initListeners() {
        val cleanPhone = findViewById<ImageView>(R.id.iv_clean_phone)
        cleanPhone.setOnClickListener(this)

        val countTime = findViewById<TextView>(R.id.tv_send_verify_code)
        countTime.setOnClickListener(this)


        val login = findViewById<TextView>(R.id.btn_login)
        login.setOnClickListener(this)

        val userAgreement = findViewById<TextView>(R.id.tv_user_agreement)
        userAgreement.setOnClickListener(this)

        val topLoginView = findViewById<TopView>(R.id.top_view_user)
        topLoginView.setLeftImageClickListener { finish() }

        val etPhone = findViewById<EditText>(R.id.et_login_by_phone_num)
        etPhone.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit of the phone field. Example: with 11 characters typed and
            // countdownMillis 0, the send button becomes clickable, selected and enabled; with 11
            // characters but 42000 ms left it stays disabled; with 10 characters it is disabled
            // whatever the timer holds.
            override fun afterTextChanged(s: Editable?) {
                val phone = getPhone()
                val phoneLength = phone.length
                if (phoneLength > 0) {
                    val cleanPhoneView = findViewById<ImageView>(R.id.iv_clean_phone)
                    cleanPhoneView.visibility = View.VISIBLE
                } else {
                    val cleanPhoneView = findViewById<ImageView>(R.id.iv_clean_phone)
                    cleanPhoneView.visibility = View.GONE
                }
                if (phoneLength >= 11 && countdownMillis == 0L) {
                    val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
                    sendCodeView.isClickable = true
                    sendCodeView.isSelected = true
                    sendCodeView.isEnabled = true
                } else {
                    val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
                    sendCodeView.isClickable = false
                    sendCodeView.isSelected = false
                    sendCodeView.isEnabled = false
                }
            }

        })

        val editCodeView = findViewById<EditText>(R.id.et_verify_code)
        editCodeView.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Only this watcher on the code field updates the login button, so its state is
            // recomputed when the code changes. Example: an 11-character phone and the code
            // "123456" make it selected and clickable; its enabled flag is not changed here.
            override fun afterTextChanged(s: Editable?) {
                val phone = getPhone()

                val verifyCode = getVerifyCode()
                if (phone.length >= 11 && verifyCode.length >= 6) {
                    val loginView = findViewById<TextView>(R.id.btn_login)
                    loginView.isSelected = true
                    loginView.isClickable = true
                } else {
                    val loginView = findViewById<TextView>(R.id.btn_login)
                    loginView.isSelected = false
                    loginView.isClickable = false
                }
            }

        })
    }

    /**
     * Reads the field on each call and trims surrounding whitespace, so every length compared
     * against 11 counts only the trimmed text.
     */
    fun getPhone(): String {
        val editPhone = findViewById<EditText>(R.id.et_login_by_phone_num)
        val text = editPhone?.text.toString()
        return text.trim()
    }

    /**
     * Same as getPhone for the code field; its trimmed length is compared against 6 in the code
     * watcher.
     */
    fun getVerifyCode(): String {
        val editCodeView = findViewById<EditText>(R.id.et_verify_code)
        val text = editCodeView?.text.toString()
        return text.trim()
    }

    override fun onClick(v: View?) {
        if(v != null){
            val id = v.id
            if (id == R.id.iv_clean_phone) {
                val editPhoneView = findViewById<EditText>(R.id.et_login_by_phone_num)
                // Clearing the text also fires the phone watcher; the lines below set the same
                // hidden icon and disabled send button directly.
                editPhoneView?.setText("")
                val cleanPhoneView = findViewById<ImageView>(R.id.iv_clean_phone)
                cleanPhoneView.visibility = View.GONE

                val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
                sendCodeView.isSelected = false
                sendCodeView.isEnabled = false
                sendCodeView.isClickable = false
            } else if (id == R.id.tv_send_verify_code) {
                // isPhoneValid rejects an empty or short number without a message and shows a
                // toast when the number does not start with 1; only a valid number sends a
                // request.
                val checkPhone = presenter.isPhoneValid(getPhone())
                if (checkPhone) {
                    // The button is disabled before the request so repeated taps cannot send
                    // several codes. The presenter re-enables it through enableSendCode() on any
                    // failure.
                    val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
                    sendCodeView.isClickable = false
                    sendCodeView.isSelected = false
                    sendCodeView.isEnabled = false
                    showWaitDialog(true)
                    presenter.sendVerifyCode(getPhone())
                }
            } else if (id == R.id.btn_login) {
                // isInputValid repeats the phone checks and rejects an empty code; the wait dialog
                // is shown before login so the presenter can dismiss it on each outcome.
                val checkInput = presenter.isInputValid(getPhone(), getVerifyCode())
                if (checkInput) {
                    showWaitDialog(true)
                    presenter.login(getPhone(), getVerifyCode())
                }
            } else if (id == R.id.tv_user_agreement) {
                // agreement
                ARouter.getInstance().build("/web/web")
                        .withString("url", "https://h5.rental.example/h5/serviceAgreement.html")
                        .withString("title", resources.getString(R.string.user_login_user_agreement_char)).navigation()
            }
        }

    }

    /**
     * Attaches a LoginCountDownListener bound to the send-code view and this activity before
     * starting, so each tick updates the button text and countdownMillis; if the view is not
     * found, no countdown starts.
     */
    private fun startCountdown() {
        val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
        if (sendCodeView == null) {
            return
        }

        // 60 s countdown, ticking every second
        countDownTimer.setMillisInFuture(60000L)
                .setCountDownInterval(1000L)
                .setListener(LoginCountDownListener(sendCodeView, this)).start()
    }

    /**
     * The presenter calls this once the code has been sent; it starts the resend countdown.
     */
    override fun onVerifyCodeSent() {
        startCountdown()
    }

    /**
     * Called by the presenter after a failed send; it turns the button back on without checking
     * the phone length or countdownMillis.
     */
    override fun enableSendCode() {
        val sendCodeView = findViewById<TextView>(R.id.tv_send_verify_code)
        sendCodeView.isClickable = true
        sendCodeView.isSelected = true
        sendCodeView.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer here keeps the listener from updating this page's views after it is
        // destroyed.
        countDownTimer.cancel()
    }

    /**
     * Puts the presenter's message into the error tip view rather than a toast.
     */
    override fun showMessage(message: String?) {
        val tipView = findViewById<TextView>(R.id.tv_error_tip)
        tipView.text = message

    }

    companion object
}
