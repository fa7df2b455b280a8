/*
 * Shows one surcharge row. The view inflates its layout into itself on construction, and setData
 * fills in the fee name and a formatted amount from a surcharge detail object.
 */
package com.valronia.order.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.valronia.customer.api.bean.ConsumeBillMySurchargePriceDetailVO
import com.valronia.order.R

class FeeItemView(context: Context) : RelativeLayout(context), View.OnClickListener {
    private var mContext: Context = context

    init {
        initView()
    }

    private fun initView() {
        // Passing this as the root attaches the inflated children directly under the
        // RelativeLayout, so the findViewById calls in setData can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.order_item_fee_layout, this)
        onLayoutInflated()
    }

    fun setData(data: ConsumeBillMySurchargePriceDetailVO?) {
        findViewById<TextView>(R.id.tv_fee_type).text = data?.priceName
        findViewById<TextView>(R.id.tv_fee_amount).text = String.format(context.resources.getString(R.string.positive_num), data?.totalPriceAmount?.toString())
    }

    private fun onLayoutInflated() {}

    override fun onClick(v: View?) {}
}
