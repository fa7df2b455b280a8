/*
 * Inflates the electronic-invoice receiver layout and wraps its single email row: callers fill or
 * read it, clear it to an empty string, or attach a text watcher. Every call goes through a
 * null-safe reference, so it does nothing if the row is absent.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.valronia.finance.R
import com.valronia.finance.invoice.InvoiceInputFormItem

class InvoiceInputReceiverAreaElec(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var emailItem: InvoiceInputFormItem? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_receiver_area_elec, this, true)
        emailItem = findViewById(R.id.form_email)
    }

    fun getEmail():String? {
        return emailItem?.getSubTitle()
    }

    fun setEmail(email:String?) {
        emailItem?.setSubTitle(email)
    }


    fun addTextWatcher(callback: TextWatcher) {

        emailItem?.addSubTitleTextWatcher(callback)

    }

    fun clearInputs() {

        emailItem?.setSubTitle("")

    }
}
