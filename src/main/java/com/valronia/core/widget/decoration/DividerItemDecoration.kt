package com.valronia.core.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Draws the given drawable as a line under every row of a vertical list except the last, as tall
 * as the drawable's intrinsic height (at least 1 px).
 */
open class DividerItemDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    private fun lineHeight(): Int = Math.max(divider?.intrinsicHeight ?: 0, 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (divider != null && parent.getChildAdapterPosition(view) < last) {
            outRect.set(0, 0, 0, lineHeight())
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val line = divider ?: return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= last) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            line.setBounds(left, top, right, top + lineHeight())
            line.draw(canvas)
        }
    }
}

/** The same divider under the name the choice screens use. */
class DivisionLineDecoration(divider: Drawable?) : DividerItemDecoration(divider)

/** The same divider under the name the nearby stores list uses. */
class LineItemDecoration(divider: Drawable?) : DividerItemDecoration(divider)

/** The same divider under the name the shop list uses. */
class LinearItemDecoration(divider: Drawable?) : DividerItemDecoration(divider)

/** The same divider under the name the deposit page uses. */
class DividerDecoration(divider: Drawable?) : DividerItemDecoration(divider)
