/*
 * Draws the weekday names from the Week string array in one row, splitting the view width into
 * seven equal columns and centring each name in its column. Text size and colour come from the
 * WeekView styleable attributes when both context and attrs are given, otherwise from the
 * defaults.
 */
package com.valronia.core.widget.pricecalendar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.valronia.core.AppContext
import com.valronia.core.R

/**
 * 星期
 */
class WeekView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    companion object {
        private const val TEXT_COLOR = "#FF1B1B1B"
    }

    private val weekNames = AppContext.getResources().getStringArray(R.array.Week)
    private var textSize = 30
    private var textColor = Color.parseColor(TEXT_COLOR)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Runs after the property initialisers above, so paint already exists when initAttrs
     * configures it; moving this block above them would reach an uninitialised paint.
     */
    init {
        initAttrs(context, attrs)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        if (context != null && attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.WeekView)
            // Gives whole pixels and keeps the current 30 when the attribute is absent.
            textSize = typedArray.getDimensionPixelOffset(
                R.styleable.WeekView_weekViewTextSize,
                textSize
            )
            textColor = typedArray.getColor(R.styleable.WeekView_weekViewTextColor, textColor)
            typedArray.recycle()
        }
        paint.textSize = textSize.toFloat()
        paint.color = textColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.apply {
            // Example: a 700 px wide view gives 100 px columns starting at 0, 100, 200 and so on.
            val dayWidth: Float = 1.0f * width / 7
            var left = 0.0f
            weekNames.forEach {
                drawCenteredText(it, paint, left, 0.0F, height.toFloat(), dayWidth, this)
                left += dayWidth
            }
        }
    }

    private fun drawCenteredText(
        text: String,
        paint: Paint,
        x: Float,
        top: Float,
        bottom: Float,
        dayWidth: Float,
        canvas: Canvas
    ) {
        val metrics = paint.fontMetricsInt
        // Centres text vertically, since the metrics top is negative and bottom positive: for a
        // height of 60 with top -28 and bottom 7 the baseline is (60 - 7 + 28) / 2 = 40.5.
        val baseline = (bottom + top - metrics.bottom - metrics.top) / 2.0f
        canvas.drawText(text, x + (dayWidth - paint.measureText(text)) / 2.0F, baseline, paint)
    }
}
