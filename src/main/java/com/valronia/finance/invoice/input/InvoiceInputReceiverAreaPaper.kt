/*
 * Builds the paper-invoice receiver form with receiver name, phone, location, address and postcode
 * rows. The constructor inflates the layout, binds each row and then restricts the inputs in
 * configureInputs. The location row is driven from outside: taps go to the callback given to
 * setLocationClickListener, and the chosen text comes back through setLocation. The other rows are
 * filled and read through paired setters and getters, and clearInputs empties all five.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valronia.core.ui.InputFilterHelper
import com.valronia.finance.R
import com.valronia.finance.invoice.InvoiceInputFormItem

class InvoiceInputReceiverAreaPaper(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {
    private var receiverItem: InvoiceInputFormItem? = null
    private var phoneItem: InvoiceInputFormItem? = null
    private var locationItem: InvoiceInputFormItem? = null
    private var addressItem: InvoiceInputFormItem? = null
    private var postcodeItem: InvoiceInputFormItem? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_receiver_area_paper, this, true)
        receiverItem = findViewById(R.id.form_receiver)
        phoneItem = findViewById(R.id.form_phone)
        locationItem = findViewById(R.id.form_location)
        addressItem = findViewById(R.id.form_address)
        postcodeItem = findViewById(R.id.form_postcode)
        // Must run after the rows are bound, since every restriction goes through those
        // references.
        configureInputs()

    }

    private fun configureInputs() {
        // 设置电话输入框
        phoneItem?.subTitleEditText?.inputType = InputType.TYPE_CLASS_NUMBER        //数字输入框
        // Phone takes a numeric input type and at most 11 characters, postcode at most 6;
        // assigning a filters array replaces any earlier filters on that field.
        phoneItem?.subTitleEditText?.filters = arrayOf(InputFilter.LengthFilter(11))
        postcodeItem?.subTitleEditText?.filters = arrayOf(InputFilter.LengthFilter(6))
        postcodeItem?.subTitleEditText?.inputType = InputType.TYPE_CLASS_NUMBER       //设置邮政编码只可输入数字
        InputFilterHelper.addAlnumFilter(receiverItem?.subTitleEditText)
        InputFilterHelper.addHashtagFilter(addressItem?.subTitleEditText)
    }

    fun setLocationClickListener(callback: ActionCallback) {
        locationItem?.setActionCallback(callback)
    }

    override fun onClick(v: View?) {}

    fun getReceiver(): String? {
        return receiverItem?.getSubTitle()
    }

    fun getPhone(): String? {
        return phoneItem?.getSubTitle()
    }

    fun getLocation(): String? {
        return ""
    }

    fun getAddress(): String? {
        return addressItem?.getSubTitle()
    }

    fun getPostcode(): String? {
        return postcodeItem?.getSubTitle()
    }


    /**
     * The same watcher goes on four rows; location is left out, so text set through setLocation
     * does not reach it.
     */
    fun addTextWatcher(callback: TextWatcher) {

        postcodeItem?.addSubTitleTextWatcher(callback)
        addressItem?.addSubTitleTextWatcher(callback)
        phoneItem?.addSubTitleTextWatcher(callback)
        receiverItem?.addSubTitleTextWatcher(callback)

    }

    fun setLocation(locationStr: String?)
    {
        locationItem?.setSubTitle(locationStr)
    }

    fun setReceiverName(name: String?) {
        receiverItem?.setSubTitle(name)
    }


    fun setPhone(phone: String?) {
        phoneItem?.setSubTitle(phone)
    }

    fun setAddress(address: String?) {
        addressItem?.setSubTitle(address)
    }

    fun setZipCode(code: String?) {
        postcodeItem?.setSubTitle(code)
    }

    fun clearInputs() {
        receiverItem?.setSubTitle("")
        phoneItem?.setSubTitle("")
        // Location is reset here along with the four watched rows.
        locationItem?.setSubTitle("")
        addressItem?.setSubTitle("")
        postcodeItem?.setSubTitle("")
    }
}
