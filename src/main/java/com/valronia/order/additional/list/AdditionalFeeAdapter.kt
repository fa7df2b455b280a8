/*
 * Shows each Additionalfee as one row in a RecyclerView list, reusing the shared list base. The
 * adapter inflates a single row layout for every view type, and the view holder looks up its text
 * views once, then copies the fee's time, status, pickup and return store names and formatted
 * amount into them on every bind.
 */
package com.valronia.order.additional.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.Additionalfee
import com.valronia.order.R

/**
 *
 * 额外费用的Adapter
 */
class AdditionalFeeAdapter(context: Context) : BaseListAdapter<Additionalfee>(context) {
    /**
     * The view type is ignored, so every row uses the same layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): AdditionalFeeAdapter.AdditionalFeeViewHolder {
        // Inflating with attachToRoot false lets the parent supply layout params while
        // RecyclerView attaches the row itself when it is shown.
        var itemView: View = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.additional_fee_item_list, parent, false)
        return AdditionalFeeViewHolder(context, itemView)
    }

    //加载viewholder
    class AdditionalFeeViewHolder(context: Context, itemView: View) : BaseViewHolder<Additionalfee>(context, itemView) {

        private val mTimeTextView: TextView = itemView.findViewById(R.id.tv_order_time)
        private val mStatusTextView: TextView = itemView.findViewById(R.id.tv_order_status)
        private val mRentTextView: TextView = itemView.findViewById(R.id.tv_order_rent_address)
        private val mReturnTextView: TextView = itemView.findViewById(R.id.tv_order_return_address)
        private val mPriceTextView: TextView = itemView.findViewById(R.id.tv_order_price)

        /**
         * Read once per holder when it is created, then reused for every bind.
         */
        private val priceFormat: String = AppContext.getString(R.string.text_rmb_format)

        override fun bind(item: Additionalfee, position: Int) {
            mTimeTextView.text = item.orderCreateTime
            mStatusTextView.text = item.billStatusText
            mRentTextView.text = item.bookingGaincarStoreName
            mReturnTextView.text = item.bookingBackcarStoreName
            // A null amount is formatted as an empty string, so the template still gets its
            // argument.
            mPriceTextView.text = String.format(priceFormat, item.totalAmount ?: "")
        }
    }
}
