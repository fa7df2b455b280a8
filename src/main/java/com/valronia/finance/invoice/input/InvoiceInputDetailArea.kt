/*
 * Builds the invoice details form: title, tax number, amount and an extra-info row, plus a company
 * or personal title-type choice. The constructor inflates the layout, binds the rows, sends taps
 * on the four type controls to onClick, restricts the tax number input and applies the company
 * type. Each type change swaps the checkbox images and reports the choice to titleTypeCallback,
 * company as onConfirm and personal as onCancel. Callers fill and read the rows through the
 * setters and getters, and updateMoreInfo keeps the extra-info bean and that row's hint in step.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons
import com.valronia.finance.invoice.InvoiceInputFormItem
import java.util.regex.Pattern

class InvoiceInputDetailArea(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {
    private var invoiceTitleItem: InvoiceInputFormItem? = null
    private var taxNumItem: InvoiceInputFormItem? = null
    private var amountItem: InvoiceInputFormItem? = null
    private var moreItem: InvoiceInputFormItem? = null

    private var personalText: TextView? = null
    private var companyText: TextView? = null

    /**
     * 单位 开票抬头
     */
    private var companyCheckbox: ImageView? = null

    /**
     * 个人 开票抬头
     */
    private var personCheckbox: ImageView? = null

    /**
     * 发票抬头类型
     */
    private var titleType:Int = Cons.Levels.company()

    /**
     * getMoreInfo returns this same instance, so anyone holding it sees later updateMoreInfo
     * changes.
     */
    private var moreInfo: MoreInfoBean = MoreInfoBean()

    /**
     * Null until setTitleTypeCallback runs; type changes before that only update the images.
     */
    private var titleTypeCallback: TwoButtonListener? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_deail_area, this, true)

        invoiceTitleItem = findViewById(R.id.form_title)
        taxNumItem = findViewById(R.id.form_tax_num)
        amountItem = findViewById(R.id.form_amount)
        moreItem = findViewById(R.id.form_more)

        personalText = findViewById(R.id.personal)
        companyText = findViewById(R.id.company)

        companyCheckbox = findViewById(R.id.title_type_company_checkbox)
        personCheckbox = findViewById(R.id.title_type_person_checkbox)
        companyCheckbox?.setOnClickListener(this)
        personCheckbox?.setOnClickListener(this)
        personalText?.setOnClickListener(this)
        companyText?.setOnClickListener(this)

        titleType = Cons.Levels.company()

        // Caps the tax number at 20 characters; assigning the array replaces any filters set on
        // that field before.
        taxNumItem?.subTitleEditText?.filters = arrayOf(InputFilter.LengthFilter(20))
        taxNumItem?.subTitleEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Reads the field's whole text, removes every character outside ASCII letters and
            // digits, and writes it back only when something changed, e.g. "91-3A b" becomes
            // "913Ab". The setText call fires this watcher again, but that pass finds nothing to
            // remove, so it stops there.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                //去除字母、数字以外的字符
                val editTextStr = getTaxNumItem(this@InvoiceInputDetailArea)?.subTitleEditText?.text.toString()
                val pattern = Pattern.compile("[^a-zA-Z0-9]")
                val matcher = pattern.matcher(editTextStr)
                val newStr = matcher.replaceAll("").trim { it <= ' ' }
                if (editTextStr != newStr) {
                    // setText does not keep the old cursor position, so the next step places it
                    // after the cleaned text.
                    getTaxNumItem(this@InvoiceInputDetailArea)?.subTitleEditText?.setText(newStr)

                    //设置新光标所在的位置
                    getTaxNumItem(this@InvoiceInputDetailArea)?.subTitleEditText?.setSelection(newStr.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Runs before any callback can be set, so at construction it only sets the images and
        // notifies no one.
        applyTitleType(titleType)
    }

    fun setTitleTypeCallback(callback:TwoButtonListener)
    {
        this.titleTypeCallback = callback
    }

    fun setMoreInfoListener(callback: ActionCallback) {
        moreItem?.setActionCallback(callback)
    }

    override fun onClick(v: View?) {

        // The checkbox image and its label text select the same type; tapping the type already
        // chosen applies it again and repeats the callback.
        if (v == personCheckbox || v == personalText) {      //个人
            titleType = Cons.Levels.personal()
            applyTitleType(titleType)
        } else if (v == companyCheckbox || v == companyText) {  //单位
            titleType = Cons.Levels.company()
            applyTitleType(titleType)
        } else if (v == moreItem) {

        }
    }

    /**
     * Only the company and personal codes change anything; any other value leaves the images and
     * the callback untouched.
     */
    private fun applyTitleType(curTitleType:Int)
    {
        if(curTitleType == Cons.Levels.company())
        {
            personCheckbox?.setImageResource(R.mipmap.icon_checkbox_normal)
            companyCheckbox?.setImageResource(R.mipmap.icon_checkbox_checked)
            titleTypeCallback?.onConfirm()
        }
        else if(curTitleType == Cons.Levels.personal())
        {
            personCheckbox?.setImageResource(R.mipmap.icon_checkbox_checked)
            companyCheckbox?.setImageResource(R.mipmap.icon_checkbox_normal)
            titleTypeCallback?.onCancel()
        }
    }

    /**
     * 修改 单位 金额
     * @param feeAmount
     */
    fun setAmountContent(feeAmount: String?) {
        // Formats the value into the amount string resource; setAmount does the same for an Int
        // with its own resource.
        amountItem?.setSubTitle(resources.getString(R.string.finance_invoice_common_amount,feeAmount))
    }

    /**
     * 获取发票抬头类型
     * @return
     */
    fun getTitleType():Int {
        return titleType
    }

    /**
     * 获取发票抬头
     * @return
     */
    fun getInvoiceTitle():String? {
        return  invoiceTitleItem?.getSubTitle()
    }

    /**
     * 获取纳税人识别号
     * @return
     */
    fun getTaxNum():String? {
        return taxNumItem?.getSubTitle()
    }

    /**
     * 获取更多信息
     * @return
     */
    fun getMoreInfo(): MoreInfoBean {
        return moreInfo
    }

    /**
     * Stores all three values as given, then counts how many are non-empty, with null and "" both
     * counting as empty. With none filled the row shows the input prompt; otherwise it shows the
     * count out of 3, e.g. bank and remark filled and account empty formats with (3, 2).
     */
    fun updateMoreInfo(remarkStr: String?, bankStr: String?, bankAccountStr: String?)
    {
        moreInfo.setBank(bankStr)
        moreInfo.setBankAccount(bankAccountStr)
        moreInfo.setRemark(remarkStr)

        var editNum = 0

        if(!TextUtils.isEmpty(bankStr))
        {
            ++editNum
        }

        if(!TextUtils.isEmpty(bankAccountStr))
        {
            ++editNum
        }

        if(!TextUtils.isEmpty(remarkStr))
        {
            ++editNum
        }

        if(editNum < 1)
        {
            moreItem?.setSubTitleHint(context.getString(R.string.finance_invoice_input_more_input))
        }
        else
        {
            moreItem?.setSubTitleHint(context.getString(R.string.finance_invoice_input_more_text,3,editNum));
        }
    }

    fun addTextWatcher(callback: TextWatcher) {

        // The same watcher goes on the tax number and title fields only, not on the amount or
        // extra-info rows.
        taxNumItem?.addSubTitleTextWatcher(callback)
        invoiceTitleItem?.addSubTitleTextWatcher(callback)

    }

    /**
     * 设置金额
     * @param feeAmount
     */
    fun setAmount(feeAmount:Int?) {
        amountItem?.setSubTitle(resources.getString(R.string.finance_invoice_common_amount_int,feeAmount))
    }

    /**
     * 设置抬头
     * @param invoiceTitle
     */
    fun setTitle(invoiceTitle:String?) {
        invoiceTitleItem?.setSubTitle(invoiceTitle)
    }

    /**
     * 设置纳税人识别号
     * @param taxNum
     */
    fun setTaxNum(taxNum:String?) {
      taxNumItem?.setSubTitle(taxNum)
    }

    /**
     * 清空所有输入框
     */
    fun clearInputs() {

        // Amount and title type are kept; the extra-info reset stores empty strings in the bean
        // and restores the prompt hint.
        invoiceTitleItem?.setSubTitle("")
        taxNumItem?.setSubTitle("")
        updateMoreInfo("","","")

    }

    /**
     * 获取View
     */
    private fun getTaxNumItem(detailArea: InvoiceInputDetailArea):InvoiceInputFormItem?{
        return detailArea.taxNumItem
    }

    fun setTaxNumItemVisiable(isVisible:Boolean)
    {
        if(isVisible)
        {
            taxNumItem?.visibility = View.VISIBLE
        }
        else
        {
            // GONE removes the row from the layout, but getTaxNum still returns whatever text it
            // holds.
            taxNumItem?.visibility = View.GONE
        }
    }
}
