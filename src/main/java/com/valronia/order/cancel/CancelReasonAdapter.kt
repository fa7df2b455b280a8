/*
 * Lists cancellation reasons in a RecyclerView and highlights at most one. The chosen index lives
 * in selectedPosition, which starts at -1 so that no row is selected. setSelectedPosition stores a
 * new index and redraws every row, and each holder's bind marks its text selected when its
 * position equals that index. Rows are inflated from order_item_cancel_route without a parent.
 */
package com.valronia.order.cancel

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.customer.api.bean.CancelReasonItem
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout

class CancelReasonAdapter(context: Context) : BaseListAdapter<CancelReasonItem>(context) {

    private var selectedPosition = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return  inflateItemHolder(parent, viewType)  as  RecyclerView.ViewHolder
    }

    /**
     * Redraws the whole list because the row highlighted before must be cleared as well as the new
     * one set.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }

    fun inflateItemHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CancelReasonItem> {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val root = layoutInflater.inflate(ResLayout.order_item_cancel_route, null, false)
        return CancelReasonViewHolder(context, root)
    }

    inner class CancelReasonViewHolder(context: Context, itemView: View) : BaseViewHolder<CancelReasonItem>(context, itemView) {

        private val reasonText = itemView.findViewById<View>(ResId.tv_cancel_msg) as TextView

        /**
         * Selection is compared by adapter position, so the highlight follows the index, not the
         * item, if the list is replaced.
         */
        override fun bind(item: CancelReasonItem, position: Int) {
            reasonText.text = item.text
            reasonText.isSelected = selectedPosition == position
        }
    }
}
