package com.valronia.core.glide

import android.app.Activity
import android.content.Context
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valronia.core.device.PixelUtil

/**
 * Loads a picture address into an ImageView through Glide, showing the placeholder while it loads
 * and when it fails, cropped to the view with corners rounded by the given dp.
 */
object GlideLoader {

    @JvmStatic
    fun load(context: Context?, url: String?, @DrawableRes placeholder: Int, imageView: ImageView?, radius: Int) {
        if (context == null || imageView == null) {
            return
        }
        // Glide refuses to start a load for an activity that is going away.
        if (context is Activity && (context.isFinishing || context.isDestroyed)) {
            return
        }
        var options = RequestOptions()
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder)
        }
        if (radius > 0) {
            options = options.transform(MultiTransformation(CenterCrop(), RoundedCorners(PixelUtil.dip2px(radius.toFloat()))))
        }
        Glide.with(context).load(url).apply(options).into(imageView)
    }

    @JvmStatic
    fun load(context: Context?, url: String?, @DrawableRes placeholder: Int, imageView: ImageView?) {
        load(context, url, placeholder, imageView, 0)
    }

    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView?) {
        load(context, url, 0, imageView, 0)
    }

    @JvmStatic
    fun loadImage(context: Context?, url: String?, @DrawableRes placeholder: Int, imageView: ImageView?, radius: Int) {
        load(context, url, placeholder, imageView, radius)
    }

    @JvmStatic
    fun loadImageWithRoundedCorner(context: Context?, url: String?, @DrawableRes placeholder: Int, imageView: ImageView?, radius: Int) {
        load(context, url, placeholder, imageView, radius)
    }
}
