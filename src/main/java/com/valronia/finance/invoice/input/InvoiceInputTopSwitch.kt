/*
 * Two-option switch between electronic and paper invoices. The constructor inflates the layout,
 * sends taps on both items to onClick and checks the electronic one to match the initial
 * curInvoiceType. A tap updates the stored type and both checked states, then reports it to the
 * listener, electronic as onConfirm and paper as onCancel; getCurInvoiceType returns the stored
 * code.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons

class InvoiceInputTopSwitch(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {
    private var elecItem: InvoiceInputTopSwitchItem? = null
    private var paperItem: InvoiceInputTopSwitchItem? = null

    /**
     * 当前选中的类型 电子票|普票
     */
    private var curInvoiceType: Int? = Cons.Codes.elec()
    /**
     * Null until setSwitchAreaChangeCallback runs; taps before that still switch the state.
     */
    private var switchAreaListener: ChoiceDialogListener? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_switch_area, this, true)
        elecItem = findViewById(R.id.switch_area_item_elec)
        paperItem = findViewById(R.id.switch_area_item_paper)
        elecItem?.setOnClickListener(this)
        paperItem?.setOnClickListener(this)
        elecItem?.setChecked(true)
        paperItem?.setChecked(false)

    }

    fun setSwitchAreaChangeCallback(switchAreaChangeCallback: ChoiceDialogListener) {
        switchAreaListener = switchAreaChangeCallback
    }

    /**
     * Tapping the item that is already checked sets the same state again and repeats the callback.
     */
    override fun onClick(v: View?) {
        // 设置选中状态，回调选择结果
        if (v == elecItem) {
            curInvoiceType = Cons.Codes.elec()
            elecItem?.setChecked(true)
            paperItem?.setChecked(false)
            switchAreaListener?.onConfirm()
        } else if (v == paperItem) {
            curInvoiceType = Cons.Codes.paper()
            elecItem?.setChecked(false)
            paperItem?.setChecked(true)
            switchAreaListener?.onCancel()
        }
    }

    /**
     * 获取当前选中的类型
     * @return
     */
    fun getCurInvoiceType(): Int? {
        return curInvoiceType
    }
}
