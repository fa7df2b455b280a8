/*
 * Binds trip items to RecyclerView rows on top of BaseListAdapter, with one item layout for every
 * row. The holder fills in the time, pickup store, return store, amount and a checkbox image. The
 * checkbox only mirrors item.isChecked: the list screen flips that flag on items from
 * getTravelList and then calls notifyDataSetChanged, so the rows redraw.
 */
package com.valronia.finance.invoice.travels

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.InvoiceTravel
import com.valronia.finance.R

class InvoiceTravelsAdapter(context: Context) : BaseListAdapter<InvoiceTravel>(context) {

    /**
     * viewType is passed through but not used, so all rows share one layout and one holder type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemHolder(parent, viewType)
    }

    fun createItemHolder(parent: ViewGroup, viewType: Int): InvoiceTravelsViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params resolve against it.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.finance_invoice_travel_item, parent, false)
        return InvoiceTravelsViewHolder(context, view)
    }

    /**
     * Exposes the base class's items so the screen can read and change isChecked and sum the
     * amounts.
     */
    fun getTravelList(): java.util.ArrayList<InvoiceTravel> = items


    /**
     * 代开发票ViewHolder
     *
     */
    class InvoiceTravelsViewHolder(context: Context, itemView: View) : BaseViewHolder<InvoiceTravel>(context, itemView) {

        private val timeView = itemView.findViewById<TextView>(R.id.tv_order_time)

        private val rentAddressView = itemView.findViewById<TextView>(R.id.tv_order_rent_address)

        private val returnAddressView = itemView.findViewById<TextView>(R.id.tv_order_return_address)

        private val priceView = itemView.findViewById<TextView>(R.id.tv_order_price)

        private val rmbFormat: String = AppContext.getString(R.string.text_rmb_format)

        private val checkBox = itemView.findViewById<ImageView>(R.id.finance_invoice_tralve_item_checkbox)

        override fun bind(item: InvoiceTravel, position: Int) {
            timeView.run {
                text = item.bookingGaincarTime
            }
            rentAddressView.run {
                text = item.bookingGaincarStoreName
            }
            returnAddressView.run {
                text = item.bookingBackcarStoreName
            }
            priceView.run {
                // Shows invoiceAmountShow, the display string, while the screen's totals add the
                // numeric invoiceAmount.
                text = this@InvoiceTravelsViewHolder.context.getString(R.string.finance_invoice_common_amount, item.invoiceAmountShow)
            }
            // Both branches set an image, so a recycled row never keeps the previous item's
            // checkbox look.
            if (item.isChecked) {
                checkBox.setImageResource(R.drawable.icon_checkbox_checked)
            } else {
                checkBox.setImageResource(R.drawable.icon_checkbox_normal)
            }

        }


    }
}
