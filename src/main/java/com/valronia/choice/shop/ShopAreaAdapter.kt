/*
 * Lists the areas of a city and marks one as selected, giving the selected row and its two
 * neighbours their own backgrounds. ShopSelectActivity moves the selection through
 * setSelectedPosition, and the selection starts at the first row.
 */
package com.valronia.choice.shop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.customer.api.bean.ShopSelect

class ShopAreaAdapter(context: Context) : BaseListAdapter<ShopSelect>(context) {
    private var selectedPosition: Int = 0

    /**
     * Every row is rebound rather than one, because a change of selection alters up to three rows
     * around both the old and the new position: the selected row and the rows just above and below
     * it.
     */
    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ShopSelect> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.choice_item_shop_area, parent, false)
        return AreaViewHolder(context, view)
    }

    inner class AreaViewHolder(context: Context, view: View) : BaseViewHolder<ShopSelect>(context, view) {
        private val nameView: TextView = view.findViewById(R.id.tv_area_name)

        override fun bind(item: ShopSelect, position: Int) {
            nameView.text = items[position].areaName

            // Each branch compares the selection with this row. With selectedPosition 2, row 2
            // gets the selected drawable, row 1 (where selected is position + 1) gets the above
            // drawable, row 3 gets the below drawable, and rows 0 and 4 get the plain grey fill.
            when (selectedPosition) {
                position -> {
                    nameView.setBackgroundResource(R.drawable.shop_select_bg)
                    itemView.setBackgroundColor(context.resources.getColor(R.color.color_FFF5F5F5))
                }
                position + 1 -> {
                    nameView.setBackgroundResource(R.drawable.shop_select_above_bg)
                    itemView.setBackgroundColor(context.resources.getColor(R.color.white))
                }
                position - 1 -> {
                    nameView.setBackgroundResource(R.drawable.shop_select_below_bg)
                    itemView.setBackgroundColor(context.resources.getColor(R.color.white))
                }
                else -> {
                    nameView.setBackgroundColor(context.resources.getColor(R.color.color_FFF5F5F5))
                    itemView.setBackgroundColor(context.resources.getColor(R.color.color_FFF5F5F5))
                }
            }
        }
    }
}
