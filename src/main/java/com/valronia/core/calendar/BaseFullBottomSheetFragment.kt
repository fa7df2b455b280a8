package com.valronia.core.calendar

import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.view.ViewGroup

/**
 * A bottom sheet that opens fully expanded at the height [getSheetHeight] gives.
 */
open class BaseFullBottomSheetFragment : BottomSheetDialogFragment() {

    /** Height of the opened sheet in pixels; by default it wraps its content. */
    open fun getSheetHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun onStart() {
        super.onStart()
        val sheet = (dialog as? BottomSheetDialog)
                ?.findViewById<View>(android.support.design.R.id.design_bottom_sheet) ?: return
        val height = getSheetHeight()
        val params = sheet.layoutParams
        params.height = height
        sheet.layoutParams = params
        val behavior = BottomSheetBehavior.from(sheet)
        if (height > 0) {
            behavior.peekHeight = height
        }
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
