/*
 * Inflates a dialog row into this layout, shows the `label` XML attribute as its title and lets
 * callers replace the subtitle. Both text views are found through findViewCached, which keeps a
 * lazily created map from view id to view so repeat lookups skip findViewById.
 */
package com.valronia.finance.invoice.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.finance.R
import java.util.HashMap

class InvoiceDialogViewItem(
        context: Context, attributeSet: AttributeSet
) : LinearLayout(context, attributeSet) {

    private var viewCache: HashMap<Int, View>? = null

    init {

        LayoutInflater.from(context).inflate(R.layout.finance_invoice_dialog_open_convirm_item, this, true)

        // The attributes are read after inflation so item_title already exists, and recycle comes
        // only after the last read of the TypedArray.
        val array = resources.obtainAttributes(attributeSet, R.styleable.InvoiceDialogViewItem)

        val label = array.getString(R.styleable.InvoiceDialogViewItem_label)
        findViewCached(R.id.item_title)?.let{
            (it as TextView).text = label
        }
        array.recycle()
    }

    fun setSubTitle(subTitle:String?){
        findViewCached(R.id.item_subtitle)?.let {
            (it as TextView).text = subTitle
        }
    }

    /**
     * 获取View
     */
    private fun findViewCached(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A null lookup result is stored too, and because get returns null for it, the next call
        // for that id searches again.
        var target = viewCache!![id]
        if (null == target) {
            target = findViewById(id)
            viewCache!![id] = target
        }
        return target
    }
}
