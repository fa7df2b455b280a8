/*
 * A text view that can draw one of two badge bitmaps over its top-right corner. Both bitmaps are
 * decoded once in the constructor. showReturnCar, showRentCar and clearStatus set status and
 * schedule a redraw, and onDraw paints the matching badge on top of the normal text drawing.
 */
package com.valronia.order.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.valronia.order.R.drawable.*

/**
 * 车故障TextView
 */
class CarFaultTextView : AppCompatTextView {

    private var rentCarBitmap: Bitmap? = null
    private var returnCarBitmap: Bitmap? = null

    // -1 means no badge, 1 means the return-car bitmap and 2 means the rent-car bitmap. Any other
    // value draws nothing.
    private var status = -1

    fun getCurrentStatus() = status

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        loadBitmaps(context, attrs)
    }

    private fun loadBitmaps(context: Context?, attrs: AttributeSet?) {
        returnCarBitmap = BitmapFactory.decodeResource(resources, fault_return_car)
        rentCarBitmap = BitmapFactory.decodeResource(resources, fault_rent_car)
    }

    fun showReturnCar() {
        status = 1
        // postInvalidate schedules the redraw, so onDraw picks up the new status on the next
        // frame.
        postInvalidate()
    }

    fun showRentCar() {
        status = 2
        postInvalidate()
    }

    fun clearStatus() {
        status = -1
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (status == 1 || status == 2) {
            val bitmap = if (status == 1) returnCarBitmap else rentCarBitmap
            bitmap?.let {
                val width = it.width
                val height = it.height
                // A quarter of the badge sticks out past the right edge and a quarter sticks out
                // above the top. For example, a 40×40 bitmap on a 200-pixel-wide view is drawn at
                // x = 170, y = -10.
                canvas?.drawBitmap(bitmap, getWidth() - width * 0.75F, -height * 0.25F, null)
            }
        }
    }

    companion object

}
