/*
 * Turns InvoiceHistory records into list rows for the history screen. onCreateViewHolder inflates
 * one row layout per holder. The ViewHolder then looks up its five text views and the price format
 * once. bind fills those views from each item and maps the numeric type and status codes to string
 * resources.
 */
package com.valronia.finance.invoice.history

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.InvoiceHistory
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons

class InvoiceHistoryAdapter(context: Context) : BaseListAdapter<InvoiceHistory>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false lets the RecyclerView attach the row itself while the parent's layout
        // params still apply.
        val view = inflater.inflate(R.layout.finance_invoice_history_item, parent, false)
        return ViewHolder(context, view)
    }

    class ViewHolder(context: Context, view: View) : BaseViewHolder<InvoiceHistory>(context, view) {
        private val timeText = itemView.findViewById<TextView>(R.id.tv_invoice_time)
        private val priceText = itemView.findViewById<TextView>(R.id.tv_invoice_price)
        private val typeText = itemView.findViewById<TextView>(R.id.tv_invoice_type)
        private val companyText = itemView.findViewById<TextView>(R.id.tv_invoice_company)
        private val statusText = itemView.findViewById<TextView>(R.id.tv_invoice_status)
        /**
         * Read once per holder from the app-wide context rather than on every bind, and
         * invoiceAmount is formatted into it in bind.
         */
        private val priceFormat: String

        init {
            priceFormat = AppContext.getString(R.string.text_rmb_format)
        }

        override fun bind(item: InvoiceHistory, position: Int) {
            timeText.text = item.createTime
            typeText.text = getTypeLabel(item.type)
            companyText.text = item.invoiceCompanyName
            statusText.text = getStatusLabel(item.status)
            priceText.text = String.format(priceFormat, item.invoiceAmount)
        }

        /**
         * Compares against the three known codes in order, so APPLIED and FAIL get their own
         * labels and SUCCESS gets its label.
         */
        private fun getStatusLabel(status: Int): String {
            if (status == Cons.InvoiceStatus.APPLIED.code) {
                return context.resources.getString(Cons.InvoiceStatus.APPLIED.strId)
            } else if (status == Cons.InvoiceStatus.FAIL.code) {
                return context.resources.getString(Cons.InvoiceStatus.FAIL.strId)
            } else if (status == Cons.InvoiceStatus.SUCCESS.code) {
                return context.resources.getString(Cons.InvoiceStatus.SUCCESS.strId)
            }
            // Unknown statuses are shown as successful
            return context.resources.getString(Cons.InvoiceStatus.SUCCESS.strId)
        }

        /**
         * Only the paper code yields the paper label, so every other value, including unknown
         * ones, is labelled electronic.
         */
        private fun getTypeLabel(type: Int): String {
            return if (type == Cons.Codes.PAPER) {
                context.resources.getString(R.string.finance_invoice_type_paper)
            } else context.resources.getString(R.string.finance_invoice_type_elec)
        }
    }
}
