/*
 * Keeps its own ArrayList of T, filled from the lists passed in: setItems replaces the contents
 * and addItems appends. Each bind casts the holder to BaseViewHolder and goes through bindItem,
 * which may attach a row click listener before calling the holder's bind.
 */
package com.valronia.list.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Generic RecyclerView Adapter for a specific data type T.
 */
abstract class BaseListAdapter<T>(protected val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val items = ArrayList<T>()

    private var listener: ItemClickListener<T>? = null

    fun setListener(listener: ItemClickListener<T>?) {
        this.listener = listener
    }

    /** Replace all items and rebind all views. */
    fun setItems(list: ArrayList<T>?) {
        items.clear()

        // A null or empty list leaves the adapter empty, and every row is still redrawn.
        if (list != null && !list.isEmpty()) {
            items.addAll(list)
        }

        notifyDataSetChanged()
    }

    /** Append items and notify only the newly inserted range. */
    fun addItems(list: ArrayList<T>?) {
        if (list != null && !list.isEmpty()) {
            val oldSize = items.size
            items.addAll(list)
            // For example, with 3 items held and 2 added, rows 3 and 4 are reported as inserted.
            notifyItemRangeInserted(oldSize, list.size)
        }
    }

    override fun getItemCount() = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only while subclasses create BaseViewHolder instances in
        // onCreateViewHolder.
        bindItem(holder as BaseViewHolder<T>, position)
    }

    open fun bindItem(holder: BaseViewHolder<T>, position: Int) {
        // The listener is checked at bind time, so rows bound before setListener get no click
        // handler until they are bound again.
        if (listener != null) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onItemClick(position, items[position])
                }
            })
        }
        holder.bind(items[position], position)
    }

    interface ItemClickListener<in T> {
        fun onItemClick(position: Int, item: T)
    }
}
