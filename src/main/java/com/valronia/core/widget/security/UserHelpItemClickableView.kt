package com.valronia.core.widget.security

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity

/**
 * A clickable help row: its android:text, centred vertically, taking clicks.
 */
class UserHelpItemClickableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        isClickable = true
    }
}
