/*
 * Builds the confirmation panel for an electronic invoice. It inflates a fixed layout of
 * InvoiceDialogViewItem rows and stamps the type row during construction, and callers fill the
 * other rows through setters. Each setter looks its row up by id on every call.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valronia.finance.R

class ElecInvoiceConfirmView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.finance_invoice_dialog_open_convirm_elec, this, true)
        // This must run after inflate, because the type row only exists once the layout has been
        // attached to this view.
        initTypeTitle()
    }

    private fun initTypeTitle() {
        findViewById<InvoiceDialogViewItem>(R.id.elec_title_type).setSubTitle(resources.getString(R.string.finance_invoice_type_elec))
    }

    fun setTitle(title: String) {
        findViewById<InvoiceDialogViewItem>(R.id.elec_title).setSubTitle(title)
    }

    fun setTaxNum(tax: String) {
        findViewById<InvoiceDialogViewItem>(R.id.elec_tax_num).setSubTitle(tax)
    }

    fun setAmount(amount: String) {
        findViewById<InvoiceDialogViewItem>(R.id.elec_amount).setSubTitle(amount)
    }

    fun setEmail(email: String) {
        findViewById<InvoiceDialogViewItem>(R.id.elec_email).setSubTitle(email)
    }

    /**
     * GONE removes the tax-number row from layout, so the rows below close the gap; showTaxNum
     * brings it back.
     */
    fun hideTaxNum() {
        findViewById<InvoiceDialogViewItem>(R.id.elec_tax_num).visibility = View.GONE
    }

    fun showTaxNum() {
        findViewById<InvoiceDialogViewItem>(R.id.elec_tax_num).visibility = View.VISIBLE
    }
}
