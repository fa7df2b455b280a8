/*
 * Posted runnable that sets a recommended car card to half the screen width minus its margins. It
 * then posts a Glide load of the car picture, using a placeholder while loading and on error.
 */
package com.valronia.main.home

import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.rentalcarapp.R
import com.valronia.core.device.DeviceUtils
import com.valronia.core.device.PixelUtil
import com.valronia.main.bean.RecommendCar

/**
 * 按屏幕宽度调整推荐车型卡片的宽度，再加载车型图片
 */
internal class RecommendCarRunnable(private val activity: AppCompatActivity, private val view: View, private val imageView: ImageView, private val car: RecommendCar) : Runnable {

    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val lp = view.layoutParams ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // If dip2px(10.0f) returns 30, a 1080 px screen gives (1080 - 60 - 0) / 2 = 510 px.
        val widthShouldBe = ((DeviceUtils.getScreenWidth() - PixelUtil.dip2px(10.0f) * 2 - PixelUtil.dip2px(0.0f)) / 2f).toInt()
        lp.width = widthShouldBe
        view.layoutParams = lp

        imageView.post {
            // Checked again because the activity can finish between the two posts, and Glide.with
            // rejects a destroyed activity.
            if (activity.isFinishing || activity.isDestroyed) {
                return@post
            }
            Glide.with(activity)
                    .load(car.pictureUrl)
                    .apply(RequestOptions().placeholder(R.drawable.image_place_holder)
                            .error(R.drawable.image_place_holder).dontAnimate())
                    .into(imageView)
        }

    }
}
