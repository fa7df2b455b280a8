package com.valronia.list.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Generic RecyclerView ViewHolder for a specific data type T.
 */
abstract class BaseViewHolder<T>(protected val context: Context, itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    /**
     * Bind data to the view at position [position].
     * @param item the data object bound to this ViewHolder.
     */
    abstract fun bind(item: T, position: Int)
}
