/*
 * Draws the letters set through setLetters in equal slices of its height and maps each touch to
 * the slice under the finger. Down and move events report that slice's letter to the listener and
 * show it in the given TextView; up and cancel hide the TextView.
 */
package com.valronia.choice.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * The A-Z bar beside the city list: touching a letter reports it and shows it in the given TextView.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var letters: List<String> = emptyList()
    private var textView: TextView? = null
    private var listener: ((String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = 12 * context.resources.displayMetrics.scaledDensity
    }

    fun setLetters(letters: ArrayList<String>) {
        this.letters = letters
        invalidate()
    }

    fun setTextView(textView: TextView?) {
        this.textView = textView
    }

    fun setOnTouchingLetterChangedListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each baseline sits at three quarters of its cell: height 260 with 26 letters gives
        // 10-pixel cells, and letter i is drawn at 10i + 7.5.
        val cell = height.toFloat() / letters.size
        letters.forEachIndexed { i, s -> canvas.drawText(s, width / 2f, cell * i + cell * 0.75f, paint) }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return super.dispatchTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            textView?.visibility = View.INVISIBLE
            return true
        }
        // For example, y 125 with height 260 and 26 letters gives 12.5, truncated to 12. The
        // listener is called on every event, so one letter can be reported many times.
        val index = (event.y / height * letters.size).toInt()
        if (index in letters.indices) {
            val letter = letters[index]
            listener?.invoke(letter)
            textView?.text = letter
            textView?.visibility = View.VISIBLE
        }
        return true
    }
}
