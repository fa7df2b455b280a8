/*
 * Shows a title bar, a description and a vertical column of images. onCreate reads the
 * "image_desc" text and the "image_list" addresses from the intent and adds one ImageView per
 * address to the container. GlideLoader loads each image with a placeholder, and the back image
 * finishes the page.
 */
package com.valronia.order.widget

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.activity.BaseActivity
import com.valronia.core.glide.GlideLoader
import com.valronia.core.widget.TopView
import com.valronia.order.R

/**
 * 车损照片浏览：CarView 点击故障部位时打开，显示传入的说明文字和图片地址列表。
 */
@Route(path = "/order/image/browser")
class ImageBrowserActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_activity_image_browser)
        findViewById<TopView>(R.id.top_view_image_browser).setTitle(R.string.order_image_browser_title)
        findViewById<TopView>(R.id.top_view_image_browser).setLeftImageClickListener { finish() }
        // A missing extra leaves the description empty.
        findViewById<TextView>(R.id.tv_image_desc).text = intent.getStringExtra("image_desc")

        // One full-width image per address, in the order handed in.
        val container = findViewById<LinearLayout>(R.id.ll_image_list)
        // A missing list leaves the container empty, so only the description shows.
        intent.getStringArrayListExtra("image_list")?.forEach { url ->
            val imageView = ImageView(this)
            // With full width and wrap-content height, adjustViewBounds lets each image keep its
            // aspect ratio.
            imageView.adjustViewBounds = true
            container.addView(imageView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            GlideLoader.load(this, url, R.drawable.image_place_holder, imageView, 0)
        }
    }
}
