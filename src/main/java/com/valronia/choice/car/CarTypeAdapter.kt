/*
 * Shows car levels in a list with one selected row, and draws the rows right above and below that
 * row in their own style. setSelectedPosition stores the index and redraws every row. Each bind
 * then sets the level name and the starting fare text, and picks the item and inner container
 * backgrounds from the row's distance to the selection.
 */
package com.valronia.choice.car

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.customer.api.bean.CarSelectType

/**
 * 车型列表Adapter
 */

class CarTypeAdapter(context: Context) : BaseListAdapter<CarSelectType>(context) {

    /**
     * Starts at 0, so the first row is drawn as selected before any call; the value is not checked
     * against the item count.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<CarSelectType> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.choice_item_car_type, parent, false)
        return CarTypeViewHolder(context, itemView)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        // The whole list is redrawn because the old and new selections and both of their
        // neighbours all change backgrounds.
        notifyDataSetChanged()
    }

    inner class CarTypeViewHolder(context: Context, itemView: View) : BaseViewHolder<CarSelectType>(context, itemView) {

        private val carTypeText: TextView = itemView.findViewById(R.id.tv_car_type)
        private val startingFareText: TextView = itemView.findViewById(R.id.tv_car_starting_fare)
        private val innerContainer: View = itemView.findViewById(R.id.car_type_inner_container)

        override fun bind(item: CarSelectType, position: Int) {
            carTypeText.text = item.levelName
            val startingFare = context.resources.getString(R.string.choice_car_starting_fare)
            // The level's lowestPrice fills the placeholder in the starting-fare string resource.
            val s = String.format(startingFare, item.lowestPrice)
            startingFareText.text = s

            itemView.isSelected = selectedPosition == getPosition()

            val bgSelected = context.resources.getColor(R.color.color_FFF5F5F5)
            val bgOthers = context.resources.getColor(R.color.white)

            // Example with selectedPosition 2: row 2 gets the selected drawable and bgSelected,
            // row 1 the above drawable, row 3 the below drawable, and rows 0 and 4 and beyond take
            // the last branch.
            if (selectedPosition == position) {
                innerContainer.setBackgroundResource(R.drawable.shop_select_bg)
                itemView.setBackgroundColor(bgSelected)

            } else if (position == selectedPosition - 1) {
                innerContainer.setBackgroundResource(R.drawable.shop_select_above_bg)
                itemView.setBackgroundColor(bgOthers)
            } else if (position == selectedPosition + 1) {
                innerContainer.setBackgroundResource(R.drawable.shop_select_below_bg)
                itemView.setBackgroundColor(bgOthers)
            } else {
                // Rows that are not next to the selection fill both views with bgSelected; only
                // the two neighbours get a white item background.
                innerContainer.setBackgroundColor(bgSelected)
                itemView.setBackgroundColor(bgSelected)
            }


        }
    }
}
