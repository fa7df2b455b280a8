/*
 * Backs the coupon notes list, with one text row per string. getView reuses a recycled row through
 * the holder kept in its tag, or else inflates list_item_layout and caches that row's TextView.
 * Item ids are simply the positions.
 */
package com.valronia.finance.coupon.instructions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valronia.finance.R

class InstructionAdapter(items: List<String>, context: Context) : BaseAdapter() {
    private var items: List<String> = items
    private var context: Context = context
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?):View {
        val holder: MyViewHolder
        val currentView: View
        if (convertView == null) {
            holder = MyViewHolder()
            // Inflating with attachToRoot false lets the ListView attach the row itself.
            currentView = LayoutInflater.from(context).inflate(R.layout.list_item_layout, parent, false)
            holder.textView = currentView.findViewById(R.id.tv_item_instruction) as TextView
            currentView.tag = holder
        } else {
            currentView = convertView
            // Rows passed back as convertView came from this adapter, so their tag always holds a
            // MyViewHolder.
            holder = convertView.tag as MyViewHolder
        }
        holder.textView.text = items?.get(position)

        return currentView
    }

    override fun getItem(position: Int): Any {
        // Like the text lookup above, this assumes position is within 0 until getCount().
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return items.size
    }

    class MyViewHolder {
        lateinit var textView: TextView
    }
}
