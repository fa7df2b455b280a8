/*
 * Drives the send-code button of LoginActivity during the resend countdown: each tick keeps the
 * button disabled, shows the seconds left and records the time left in the activity, and finishing
 * enables it again when the phone field holds at least 11 characters.
 */
package com.valronia.user.login

import android.widget.TextView
import com.valronia.core.AppContext
import com.valronia.core.ui.CountdownTimer
import com.valronia.user.R

class LoginCountDownListener(private val sendCodeView: TextView, private val activity:LoginActivity) : CountdownTimer.CountdownListener{
    override fun onTick(millisUntilFinished: Long) {
        activity.countdownMillis = millisUntilFinished
        sendCodeView.isSelected = false
        sendCodeView.isEnabled = false
        sendCodeView.isClickable = false
        var strNum = AppContext.getContext().getString(R.string.user_login_countdown_timer_num)
        // Integer division truncates, so 59400 ms left shows 59.
        strNum = String.format(strNum, millisUntilFinished / 1000)
        sendCodeView.text = strNum
    }

    override fun onFinish() {
        // The countdown is over: the phone watcher may enable the button again.
        activity.countdownMillis = 0L
        val phone = activity.getPhone()
        val phoneLength = phone.length
        // Only the length is checked here, not the leading 1 that isPhoneValid requires.
        if (phoneLength >= 11) {
            sendCodeView.isSelected = true
            sendCodeView.isEnabled = true
            sendCodeView.isClickable = true
        } else {
            sendCodeView.isSelected = false
            sendCodeView.isEnabled = false
            sendCodeView.isClickable = false
        }
        sendCodeView.text = sendCodeView.resources.getString(R.string.user_login_resend_char)
    }
}
