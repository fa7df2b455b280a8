/*
 * A title bar view that inflates its own layout into itself, keeps the back image, title, right
 * text and right image, and fills them from the layout's TopView attributes. Callers then change
 * the title and the right-hand views through the setters. The setters that give the right-hand
 * views content also make them visible. Click handlers are Kotlin lambdas that take the clicked
 * view.
 */
package com.valronia.core.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valronia.core.R

/**
 * Title bar: a back image on the left, the title in the middle, and an optional text and image on
 * the right. Layouts may set app:topTitle, app:topRightText and app:topRightImage; the right text
 * and image show only when given.
 */
class TopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private val leftImage: ImageView
    private val titleText: TextView
    private val rightText: TextView
    private val rightImage: ImageView

    init {
        // With attachToRoot true, the inflated views hang under this RelativeLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.corew_top_view, this, true)
        leftImage = findViewById(R.id.iv_top_view_left)
        titleText = findViewById(R.id.tv_top_view_title)
        rightText = findViewById(R.id.tv_top_view_right)
        rightImage = findViewById(R.id.iv_top_view_right)

        // Attributes the layout does not set read as null, so the title stays empty and both
        // right-hand views start hidden.
        val styles = context.obtainStyledAttributes(attrs, R.styleable.TopView)
        titleText.text = styles.getText(R.styleable.TopView_topTitle)
        val right = styles.getText(R.styleable.TopView_topRightText)
        rightText.text = right
        // An empty text counts as absent, so app:topRightText="" also hides the right text.
        rightText.visibility = if (right.isNullOrEmpty()) View.GONE else View.VISIBLE
        val image = styles.getDrawable(R.styleable.TopView_topRightImage)
        rightImage.setImageDrawable(image)
        rightImage.visibility = if (image == null) View.GONE else View.VISIBLE
        styles.recycle()
    }

    /**
     * The Kotlin function type lets Kotlin callers pass a lambda; Java callers must return
     * Unit.INSTANCE, as InvoiceDetailActivity does.
     */
    fun setLeftImageClickListener(listener: (View) -> Unit) {
        leftImage.setOnClickListener(listener)
    }

    fun setRightTextClickListener(listener: (View) -> Unit) {
        rightText.setOnClickListener(listener)
    }

    fun setRightImageClickListener(listener: (View) -> Unit) {
        rightImage.setOnClickListener(listener)
    }

    fun setTitle(@StringRes title: Int) {
        titleText.setText(title)
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }

    /**
     * Any right text, even an empty one, makes the view visible, unlike the constructor, which
     * hides an empty text.
     */
    fun setRightText(@StringRes text: Int) {
        rightText.setText(text)
        rightText.visibility = View.VISIBLE
    }

    fun setRightText(text: String?) {
        rightText.text = text
        rightText.visibility = View.VISIBLE
    }

    fun setRightTextColor(@ColorRes color: Int) {
        // color is a colour resource id resolved through the view's context, not an ARGB value.
        rightText.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    fun setRightTextVisible(visibility: Int) {
        rightText.visibility = visibility
    }

    fun setRightImageVisible(visibility: Int) {
        rightImage.visibility = visibility
    }

    /**
     * Shows the image view even for a null drawable; setRightImageVisible hides it.
     */
    fun setRightImageDrawable(drawable: Drawable?) {
        rightImage.setImageDrawable(drawable)
        rightImage.visibility = View.VISIBLE
    }
}
