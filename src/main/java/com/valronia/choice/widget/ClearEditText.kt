/*
 * Watches its own text: each change shows the clear icon while text remains and removes it when
 * the field is empty. A release on the icon sets empty text, which hides the icon again through
 * the same watcher.
 */
package com.valronia.choice.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText

/**
 * An EditText with a clear icon at its end while it holds text; tapping the icon empties it.
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        EditText(context, attrs), TextWatcher {
    private val clearIcon: Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(0xFF999999.toInt())
        // setCompoundDrawables draws with the drawable's own bounds, so the oval is given a 16 dp
        // square, for example 48 pixels at density 3.
        val size = (16 * context.resources.displayMetrics.density).toInt()
        setBounds(0, 0, size, size)
    }

    init {
        addTextChangedListener(this)
    }

    fun hideClearIcon() = showClearIcon(false)

    private fun showClearIcon(show: Boolean) {
        val d = compoundDrawables
        setCompoundDrawables(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A release counts as a tap on the icon when x lies in the total right padding, which
        // includes the icon: width 300 and padding 60 accept x from 240.
        if (event.action == MotionEvent.ACTION_UP && compoundDrawables[2] != null
                && event.x >= width - totalPaddingRight) {
            setText("")
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun afterTextChanged(s: Editable?) = showClearIcon(!s.isNullOrEmpty())

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
