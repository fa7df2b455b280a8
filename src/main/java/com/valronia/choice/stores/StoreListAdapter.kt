/*
 * Renders each Shop as a row showing its name, distance text and address. onCreateViewHolder
 * inflates the row layout through createStoreViewHolder, and StoreViewHolder looks up its three
 * TextViews once and refills them on every bind.
 */
package com.valronia.choice.stores

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.customer.api.bean.Shop

class StoreListAdapter(context: Context) : BaseListAdapter<Shop>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createStoreViewHolder(parent, viewType)
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    fun createStoreViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is false so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        val itemView = layoutInflater.inflate(R.layout.stores_item_list, parent, false)
        return StoreViewHolder(context, itemView)
    }


    class StoreViewHolder(context: Context, itemView: View) : BaseViewHolder<Shop>(context, itemView) {

        private val mNameTextView = itemView.findViewById<TextView>(R.id.tv_store_name)
        private val mDistanceTextView = itemView.findViewById<TextView>(R.id.tv_store_distance)
        private val mAdressTextView = itemView.findViewById<TextView>(R.id.tv_store_detail_address)

        override fun bind(item: Shop, position: Int) {
            mNameTextView.text = item.storeName
            // The text comes ready-made from the Shop; no distance is computed here.
            mDistanceTextView.text = item.distanceText
            mAdressTextView.text = item.address
        }
    }
}
