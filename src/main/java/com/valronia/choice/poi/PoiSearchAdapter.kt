/*
 * Renders a list of MapAddress items, one inflated row each, showing the place name and its
 * address. setItems and setListener come from BaseListAdapter; this class only creates and binds
 * rows.
 */
package com.valronia.choice.poi

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.thirdplatform.amap.MapAddress

class PoiSearchAdapter(context: Context) : BaseListAdapter<MapAddress>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every row uses the same layout.
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MapAddress> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(
                R.layout.choice_item_poi_search, parent, false)
        return AddressViewHolder(context, itemView)
    }

    private class AddressViewHolder(context: Context, itemView: View)
        : BaseViewHolder<MapAddress>(context, itemView) {
        /**
         * Both text views are looked up once per holder, so bind only has to set their text.
         */
        private val nameTextView = itemView.findViewById<TextView>(R.id.tv_poi_item_name)
        private val addressTextView = itemView.findViewById<TextView>(R.id.tv_poi_item_address)

        override fun bind(item: MapAddress, position: Int) {
            nameTextView.text = item.name
            addressTextView.text = item.address
        }
    }
}
