/*
 * A RecyclerView adapter for the order list. BaseListAdapter holds the items, and OrderViewHolder
 * turns each Order into a row showing the booking times and days, the status and the rent and
 * return store names. Tapping a row routes to the order detail page with that order's number.
 */
package com.valronia.order.list

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.core.util.date.DateUtils
import com.valronia.customer.api.bean.Order
import com.valronia.order.R

class OrderListAdapter(context: Context) : BaseListAdapter<Order>(context) {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOrderViewHolder(parent, viewType)
    }

    fun createOrderViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row gets its layout params from it.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.order_item_list, parent, false)
        return OrderViewHolder(context, view)
    }

    class OrderViewHolder internal constructor(context: Context, itemView: View) : BaseViewHolder<Order>(context, itemView) {
        private val timeText: TextView
        private val statusText: TextView
        private val rentText: TextView
        private val returnText: TextView
        /**
         * The format string is read once per holder rather than on every bind.
         */
        private val timeFormat: String

        init {
            timeText = itemView.findViewById<View>(R.id.tv_order_time) as TextView
            statusText = itemView.findViewById<View>(R.id.tv_order_status) as TextView
            rentText = itemView.findViewById<View>(R.id.tv_order_rent_address) as TextView
            returnText = itemView.findViewById<View>(R.id.tv_order_return_address) as TextView
            timeFormat = AppContext.getString(R.string.order_list_time_format)
        }

        override fun bind(data: Order, position: Int) {
            // Fills the format with the two formatted booking times and then tenancyDays, so the
            // string resource's placeholders must match that order and those types.
            timeText.text = String.format(timeFormat, DateUtils.formatTime(data.bookingGaincarTime), DateUtils.formatTime(data.bookingBackcarTime), data.tenancyDays)
            // Order derives the status text from orderStatus and orderSettleStatus together.
            statusText.text = data.getOrderStatus(data.orderStatus, data.orderSettleStatus)
            rentText.text = data.bookingGaincarStoreName
            returnText.text = data.bookingBackcarStoreName
            // The listener is replaced on every bind, so a recycled holder opens the order it
            // currently shows. FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing detail
            // instance in the task instead of stacking a new one.
            itemView.setOnClickListener {
                ARouter.getInstance().build("/order/list/detail").withString("order_no", data.orderNo).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation()
            }
        }
    }
}
