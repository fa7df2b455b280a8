/*
 * Shows a modal dialog that asks for a verification code for the given bank phone number and
 * reports the user's choice through a VerifyCodeListener. Confirm and cancel notify the listener
 * and then close the dialog, while retry only notifies it. Once per second, startCountDown updates
 * the retry button from the main-thread handler and disables it while counting. Detaching from the
 * window stops the ticks, and reattaching resumes them if a countdown was in progress.
 */
package com.valronia.finance.pay

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valronia.core.AppContext
import com.valronia.core.toast.Toaster
import com.valronia.core.device.DeviceUtils
import com.valronia.customer.api.UserManager
import com.valronia.finance.R

class VerifyCodeDialog(context: Context, private val bankPhone: String) : Dialog(context, R.style.DialogStyle), View.OnClickListener {
  private var codeInput: EditText? = null
  private var listener: VerifyCodeListener? = null
  private var leftButton: TextView? = null
  private var rightButton: TextView? = null
  private var retryButton: TextView? = null
  private var detached = false
  private val handler = Handler(Looper.getMainLooper())
  private val countDownFormat = AppContext.getString(R.string.finance_count_down_mode)
  /**
   * Seconds left on the retry countdown. A value of 60 means idle, so any lower value marks a
   * countdown in progress.
   */
  private var countDown = 60L

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.finance_dialog_pay_verify_code)
    // Not cancelable, so the back key and taps outside do not close it; only the buttons dismiss
    // it.
    setCancelable(false)

    val window = window
    if (window != null) {
      val contentView = window.decorView
      // Clears the decor view's padding so the content spans the width computed below.
      contentView.setPadding(0, 0, 0, 0)

      val attributes = window.attributes
      window.setGravity(Gravity.CENTER)
      // The width is 0.84 of the screen width, truncated: a 1080-pixel screen gives 907.
      attributes.width = (DeviceUtils.getScreenWidth() * widthRatio).toInt()
      window.attributes = attributes
    }

    UserManager.getInstance().user
    val msgFormat: String = AppContext.getString(R.string.finance_pay_verify_message)
    val messageView: TextView? = findViewById(R.id.tv_pay_verify_code_message)
    if (messageView != null) {
      val message = String.format(msgFormat, bankPhone)
      messageView.setText(message)
    }

    codeInput = findViewById(R.id.et_pay_verify_code)
    leftButton = findViewById(R.id.tv_pay_verify_code_left_button)
    leftButton?.setOnClickListener(this)
    rightButton = findViewById(R.id.tv_pay_verify_code_right_button)
    rightButton?.setOnClickListener(this)
    retryButton = findViewById(R.id.tv_pay_verify_code_retry)
    retryButton?.setOnClickListener(this)
  }

  override fun show() {
    if (!isShowing) {
      // The field is cleared only when the dialog is not already visible, so each new showing
      // starts empty.
      codeInput?.setText("")
      super.show()
    }
  }

  override fun dismiss() {
    if (isShowing) {
      super.dismiss()
    }
  }

  override fun onClick(v: View) {
    val id = v.id
    if (id == R.id.tv_pay_verify_code_left_button) {
      listener?.onCancel(this, v)
      dismiss()
    } else if (id == R.id.tv_pay_verify_code_right_button) {
      val code: String? = codeInput?.text?.toString()?.trim()
      // A blank or whitespace-only entry shows a toast and keeps the dialog open.
      if (code == null || code.length == 0) {
        Toaster.showShortRes(R.string.finance_please_input_verify_code)
      } else {
        listener?.onConfirm(this, v, code)
        dismiss()
      }
    } else if (id == R.id.tv_pay_verify_code_retry) {
      listener?.onRetry(this, v)
    }
  }

  fun setListener(listener: VerifyCodeListener): VerifyCodeDialog {
    this.listener = listener
    return this
  }

  interface VerifyCodeListener {
    fun onRetry(dialog: VerifyCodeDialog, view: View)
    fun onConfirm(dialog: VerifyCodeDialog, view: View, code: String)
    fun onCancel(dialog: VerifyCodeDialog, view: View)
  }

  fun startCountDown() {
    handler.postDelayed(object : Runnable {
      override fun run() {
        // Starting from 60, the button shows 60 down to 1 on successive ticks. The tick after the
        // count reaches 0 resets it to 60, switches the text colour and restores the click
        // listener, about 61 seconds after the start.
        if (countDown <= 0) {
          countDown = 60
          retryButton?.setTextColor(AppContext.getResources().getColor(R.color.color_FFF9382B))
          retryButton?.setText(R.string.finance_pay_verify_retry)
          retryButton?.setOnClickListener(this@VerifyCodeDialog)
        } else {
          retryButton?.setTextColor(AppContext.getResources().getColor(R.color.color_FFCACACA))
          retryButton?.setText(String.format(countDownFormat, countDown))
          retryButton?.setOnClickListener(null)
          countDown--
          if (!detached) {
            startCountDown()
          }
        }
      }
    }, 1000)
  }

  override fun onAttachedToWindow() {
    detached = false
    super.onAttachedToWindow()
    // Restarts the ticks only when a countdown was interrupted, continuing from the stored value.
    if (countDown < 60) {
      startCountDown()
    }
  }

  override fun onDetachedFromWindow() {
    detached = true
    // Drops a tick that was already posted, which the detached flag alone would not stop.
    handler.removeCallbacksAndMessages(null)
    super.onDetachedFromWindow()
  }

  companion object {
    private var widthRatio = 0.84f
  }
}
