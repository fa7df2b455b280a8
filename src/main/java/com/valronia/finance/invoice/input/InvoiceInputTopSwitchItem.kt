/*
 * A selectable tile showing a type name and a description, both taken from XML attributes when the
 * view is inflated. setChecked switches the text colors and background between a checked look and
 * a normal look. The only constructor requires an AttributeSet, so the tile is built from a layout
 * rather than created in code.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.valronia.finance.R

class InvoiceInputTopSwitchItem(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private var typeText: TextView? = null
    private var descText: TextView? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_switch_area_item, this, true)
        typeText = view.findViewById(R.id.input_switch_item_type)
        descText = view.findViewById(R.id.input_switch_item_desc)

        // Reads the type_name and type_desc attributes declared in the InvoiceInputTopSwitchItem
        // styleable. The TypedArray is recycled right after both reads and must not be touched
        // afterwards.
        val tya = resources.obtainAttributes(attrs, R.styleable.InvoiceInputTopSwitchItem)
        val typeString = tya.getString(R.styleable.InvoiceInputTopSwitchItem_type_name)
        val descString = tya.getString(R.styleable.InvoiceInputTopSwitchItem_type_desc)
        tya.recycle()
        bindText(typeString, descString)
    }

    /**
     * When checked, both texts get the same color and the checked background. When unchecked, the
     * two texts get different colors and the normal background. Calling it again with the same
     * value simply reapplies those resources.
     */
    fun setChecked(checked: Boolean) {
        if (checked) {
            typeText?.setTextColor(resources.getColor(R.color.color_FFF9382B))
            descText?.setTextColor(resources.getColor(R.color.color_FFF9382B))
            setBackgroundResource(R.drawable.finance_invoice_input_type_switch_item_checked_bg)
        } else {
            typeText?.setTextColor(resources.getColor(R.color.color_black))
            descText?.setTextColor(resources.getColor(R.color.color_FF969696))
            setBackgroundResource(R.drawable.finance_invoice_input_type_switch_item_normal_bg)
        }
    }

    private fun bindText(typeString: String, descString: String) {
        typeText?.text = typeString
        descText?.text = descString
    }
}
