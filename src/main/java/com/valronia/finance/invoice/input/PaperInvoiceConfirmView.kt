/*
 * Builds the confirmation panel for a paper invoice, in the same way as the electronic panel: it
 * inflates a fixed layout of rows, sets the type row to the paper-invoice string at construction,
 * and offers setters for title, tax number, amount, receiver, phone, location and address.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valronia.finance.R

class PaperInvoiceConfirmView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.finance_invoice_dialog_open_convirm_paper, this, true)
        initTypeTitle()
    }

    private fun initTypeTitle() {
        findViewById<InvoiceDialogViewItem>(R.id.paper_title_type).setSubTitle(resources.getString(R.string.finance_invoice_type_paper))
    }

    fun setTitle(title: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_title).setSubTitle(title)
    }

    fun setTaxNum(tax: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_tax_num).setSubTitle(tax)
    }

    fun setAmount(amount: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_amount).setSubTitle(amount)
    }

    fun setReceiver(s: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_receiver).setSubTitle(s)
    }

    fun setPhone(s: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_phone).setSubTitle(s)
    }

    /**
     * This is the only setter that accepts String?; null is passed to setSubTitle unchanged.
     */
    fun setLocation(s: String?) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_location).setSubTitle(s)
    }

    fun setAddress(s: String) {
        findViewById<InvoiceDialogViewItem>(R.id.paper_address).setSubTitle(s)
    }

    /**
     * GONE takes the tax-number row out of layout entirely, and showTaxNum restores it.
     */
    fun hideTaxNum() {
        findViewById<InvoiceDialogViewItem>(R.id.paper_tax_num).visibility = View.GONE
    }

    fun showTaxNum() {
        findViewById<InvoiceDialogViewItem>(R.id.paper_tax_num).visibility = View.VISIBLE
    }
}
