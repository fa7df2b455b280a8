/*
 * Lists deposit entries, one row per Deposit, showing fee name, amount and comment.
 * BaseListAdapter holds the items; this class only inflates the row layout and binds it through
 * DepositViewHolder.
 */
package com.valronia.order.deposit

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.customer.api.bean.Deposit
import com.valronia.order.R.id as ResId
import com.valronia.order.R.layout as ResLayout
import com.valronia.order.R.string as ResString

/**
 * 压金adapter
 */
class DepositAdapter(context: Context) : BaseListAdapter<Deposit>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    /**
     * The view type is ignored, so every row uses the same layout.
     */
    fun createItemViewHolder(viewGroup: ViewGroup, type: Int): BaseViewHolder<Deposit> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot false lets the RecyclerView add the row itself while keeping the parent's
        // layout params.
        val mView = inflater.inflate(ResLayout.order_item_deposit_details, viewGroup, false)
        return DepositViewHolder(context, mView)
    }
    inner class DepositViewHolder(context: Context,itemView: View) : BaseViewHolder<Deposit>(context, itemView) {
        private val tvName = itemView.findViewById<View>(ResId.tv_deposit_type_name) as TextView
        private val tvMoney = itemView.findViewById<View>(ResId.tv_deposit_type_money) as TextView
        private val tvDescribe = itemView.findViewById<View>(ResId.tv_deposit_describe) as TextView

        override fun bind(item: Deposit, i: Int) {
            tvName.text = item.getFeeName()
            // 金额显示
            val feeAmount = item.getFeeAmount()
            // An amount equal to zero, such as 0.00, leaves the money field blank. Any other
            // amount is inserted as text into the positive_num resource format.
            if (feeAmount!=null && feeAmount.toDouble()==0.0){
                tvMoney.text = ""
            }else{
                tvMoney.text = String.format(context.resources.getString(ResString.positive_num), "${item.getFeeAmount()}")
            }
            tvDescribe.text = item.getComment()
        }

    }
}
