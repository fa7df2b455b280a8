/*
 * Cancel-button listener for the redeem dialog: tells the callback onCancel, then dismisses the
 * dialog.
 */
package com.valronia.finance.coupon.my

import android.app.Dialog
import android.view.View

internal class DismissClickListener(
        private val listener: CouponActivity.ExchangeCallback,
        private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onCancel()
        dialog.dismiss()
    }
}
