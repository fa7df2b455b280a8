/*
 * A form view that inflates four LicenseInfoAreaItem rows for name, id number, license type and
 * date, and exposes each row's subtitle through setters and getters. Name and id are typed in
 * under the limits set in setupInputRules, while type and date are picked by clicking: clicks on
 * those rows or their edit texts go to a LicenseInfoAreaListener. One TextWatcher can be attached
 * to all four rows at once, and an OCR-failure label is shown or hidden on request.
 */
package com.valronia.order.license.auth

import android.content.Context
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.core.ui.InputFilterHelper
import com.valronia.order.R
import com.valronia.order.license.LicenseInfoAreaItem

/**
 * 驾驶证输入区域
 */
class LicenseInfoArea : LinearLayout, View.OnClickListener {

    private var nameItem: LicenseInfoAreaItem? = null
    private var idItem: LicenseInfoAreaItem? = null
    private var typeItem: LicenseInfoAreaItem? = null
    private var dateItem: LicenseInfoAreaItem? = null

    private var realNameChar: TextView? = null

    private var listener: LicenseInfoAreaListener? = null

    /**
     * This is the only constructor, so the view can be created only where an AttributeSet is
     * supplied, such as layout inflation.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.order_license_info_area, this, true)
        nameItem = findViewById(R.id.info_area_item_name)
        idItem = findViewById(R.id.info_area_item_id)
        typeItem = findViewById(R.id.info_area_item_type)
        dateItem = findViewById(R.id.info_area_item_date)
        realNameChar = findViewById(R.id.tv_real_name_char)

        // 类型和日期通过点击选择，条目本身和其输入框都响应点击
        typeItem?.setOnClickListener(this)
        typeItem?.getSubTitleEditText()?.setOnClickListener(this)
        dateItem?.setOnClickListener(this)
        dateItem?.getSubTitleEditText()?.setOnClickListener(this)

        setupInputRules()
    }

    private fun setupInputRules() {
        // 姓名：单行，20字以内
        nameItem?.getSubTitleEditText()?.setSingleLine()
        nameItem?.getSubTitleEditText()?.maxLines = 1
        val nameFilters = arrayOfNulls<InputFilter>(1)
        nameFilters[0] = InputFilter.LengthFilter(20)
        // Assigning filters replaces the whole array, so this step must come before
        // addAlnumFilter, or it would discard any filter that helper installs.
        nameItem?.getSubTitleEditText()?.filters = nameFilters
        InputFilterHelper.addAlnumFilter(nameItem?.getSubTitleEditText())

        // 身份证：单行，最多18位，只能输入数字和x/X
        idItem?.getSubTitleEditText()?.setSingleLine()
        idItem?.getSubTitleEditText()?.maxLines = 1
        val idFilters = arrayOfNulls<InputFilter>(1)
        idFilters[0] = InputFilter.LengthFilter(18)
        idItem?.getSubTitleEditText()?.filters = idFilters
        // This listener limits typed characters to digits and x/X; it does not check the order of
        // characters or the checksum of the id.
        idItem?.getSubTitleEditText()?.keyListener = DigitsKeyListener.getInstance("0123456789xX")
    }

    fun setName(name: String?) {
        nameItem?.setSubTitle(name)
    }

    fun setId(id: String?) {
        idItem?.setSubTitle(id)
    }

    fun settype(type: String?) {
        typeItem?.setSubTitle(type)
    }

    fun setDate(date: String?) {
        dateItem?.setSubTitle(date)
    }

    fun getName(): String? {
        return nameItem?.getSubTitle()
    }

    fun getIdNum(): String? {
        return idItem?.getSubTitle()
    }

    fun getType(): String? {
        return typeItem?.getSubTitle()
    }

    fun getDate(): String? {
        return dateItem?.getSubTitle()
    }

    fun setListener(listener: LicenseInfoAreaListener) {
        this.listener = listener
    }

    /**
     * Views are compared by reference; a click arriving before setListener is called is silently
     * ignored.
     */
    override fun onClick(v: View?) {
        if (v == typeItem) {
            listener?.onTypeClick()
        } else if (v == dateItem) {
            listener?.onDateClick()
        } else if (v == typeItem?.getSubTitleEditText()) {
            listener?.onTypeClick()
        } else if (v == dateItem?.getSubTitleEditText()) {
            listener?.onDateClick()
        }
    }

    /**
     * The same watcher instance is attached to every row, so a change in any of the four fields
     * triggers it.
     */
    fun setTextWatcher(watcher: TextWatcher) {
        nameItem?.setTextWatcher(watcher)
        idItem?.setTextWatcher(watcher)
        typeItem?.setTextWatcher(watcher)
        dateItem?.setTextWatcher(watcher)
    }

    /**
     * 显示图片识别失败标签
     */
    fun showOcrFailLabel() {
        val label = findViewById<TextView>(R.id.ocr_fail_label)
        label.visibility = View.VISIBLE
    }

    /**
     * 隐藏图片识别失败标签
     */
    fun hideOcrFailLabel() {
        val label = findViewById<TextView>(R.id.ocr_fail_label)
        // GONE, unlike INVISIBLE, removes the label from layout, so the content around it moves to
        // close the gap.
        label.visibility = View.GONE
    }

    /**
     * Implemented by the host to open the type and date pickers; results are expected back through
     * settype and setDate.
     */
    interface LicenseInfoAreaListener {
        fun onTypeClick()

        fun onDateClick()
    }
}
