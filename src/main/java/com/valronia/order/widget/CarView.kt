/*
 * Shows a car diagram of 21 parts, each made of a CarFaultTextView label and an ImageView, and
 * colours them from a list of CarPartStatus entries. problemIdToIndex turns a problem id into a
 * position in five parallel lists: label ids, image view ids, and black, red and blue image
 * resources. Problem id 19 maps to -1, which selects the separate tv_car_inner label instead.
 * updateParts resets everything to grey and black, then paints each reported part red or blue with
 * a badge. Tapping a painted part opens an image browser with that problem's URLs. The five lists
 * must keep the same order and length so one index picks matching entries.
 */
package com.valronia.order.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.CarPartStatus
import com.valronia.order.R
import com.valronia.order.R.color.*
import com.valronia.order.R.drawable.*
import com.valronia.order.R.id.*
import com.valronia.order.R.layout.*

/**
 * 车辆
 */
class CarView : FrameLayout {

    // Only the constructor that takes attributes exists, so the view is built the way layout
    // inflation builds it.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Clipping is off so the badges that CarFaultTextView draws partly outside its bounds stay
        // visible.
        clipToPadding = false
        clipChildren = false
        // This attaches order_view_car to this layout. Every findViewById lookup below relies on
        // it.
        inflate(context, order_view_car, this)
    }

    fun updateParts(partStatusArray: ArrayList<CarPartStatus>?) {
        // Iterating the map's keys reaches every position from 0 to 20 exactly once, so all 21
        // parts are reset. The -1 entry is skipped by the index >= 0 check.
        val keys = problemIdToIndex.keys
        val idCount = textViewIds.size

        // The interior label is reset separately here, because it has no position in the lists.
        resetAllParts()
        keys.forEach { key ->
            val index = problemIdToIndex[key]
            if (index != null && index >= 0 && idCount > index) {
                setViewToNormal(index)
            }
        }

        // A null list leaves the whole car in its reset state, and so does an empty list.
        if (partStatusArray == null) return

        partStatusArray.forEach {
            // An unknown problem id gives null and is ignored. For example, problemId 15 maps to
            // index 3, which is the left front door label and image. If the same id appears twice,
            // the later entry overwrites the colours and the click handler.
            val index = problemIdToIndex[it.problemId]
            if (index != null) {
                if (index == -1) {
                    setCarInnerError(it)
                    return@forEach
                }
                // Keeps a mapped index from reading past the end of the parallel lists.
                if (index >= 0 && idCount > index) {
                    bindPart(index, it)
                }
            }
        }
    }

    private fun bindPart(index: Int, partInfo: CarPartStatus) {
        // A rent-car problem is painted red with the rent-car badge. Any other problem is painted
        // blue with the return-car badge.
        if (partInfo.isRentCarProblem) {
            bindRedPart(index, partInfo)
        } else {
            bindBluePart(index, partInfo)
        }
    }

    private fun setCarInnerError(partInfo: CarPartStatus) {
        // The interior problem only restyles the tv_car_inner label, because there is no interior
        // image to swap.
        val view = findViewById<CarFaultTextView>(tv_car_inner)
        if (partInfo.isRentCarProblem) {
            view?.setTextColor(resources.getColor(color_white))
            view?.showRentCar()
            view?.setBackgroundResource(circle_rect_big_red)
        } else {
            view?.setTextColor(resources.getColor(color_white))
            view?.showReturnCar()
            view?.setBackgroundResource(circle_rect_big_blue)
        }
        view?.setOnClickListener {
            showProblemImages(partInfo)
        }
    }

    // Covers only the interior label. The 21 list-based parts are reset by the loop in
    // updateParts.
    private fun resetAllParts() {
        val view = findViewById<CarFaultTextView>(tv_car_inner)
        view?.setTextColor(resources.getColor(color_FF1B1B1B))
        view?.clearStatus()
        view?.setBackgroundResource(circle_rect_stroke_big_gray)
        view?.setOnClickListener(null)
    }

    private fun setViewToNormal(index: Int) {
        val textId = textViewIds[index]
        val view = findViewById<CarFaultTextView>(textId)
        val imageId = imageViewIds[index]
        val imageView = findViewById<android.widget.ImageView>(imageId)
        view?.setTextColor(resources.getColor(color_FF1B1B1B))
        view?.clearStatus()
        view?.setBackgroundResource(circle_rect_stroke_big_gray)
        imageView?.setImageResource(blackImageIds[index])
        // Clearing the listener stops a part that is no longer reported from opening the images of
        // an earlier problem.
        view?.setOnClickListener(null)
    }

    private fun bindBluePart(index: Int, partInfo: CarPartStatus) {
        val textId = textViewIds[index]
        val view = findViewById<CarFaultTextView>(textId)
        val imageId = imageViewIds[index]
        val imageView = findViewById<android.widget.ImageView>(imageId)
        view?.setTextColor(resources.getColor(color_white))
        view?.showReturnCar()
        // The hood, front window and roof cover get the background variant with a stroke, both
        // here and in bindRedPart.
        if (isHighlightedPart(textId)) {
            view?.setBackgroundResource(circle_rect_big_blue_has_stroke)
        } else {
            view?.setBackgroundResource(circle_rect_big_blue)
        }
        imageView?.setImageResource(blueImageIds[index])
        view?.setOnClickListener {
            showProblemImages(partInfo)
        }
    }

    private fun bindRedPart(index: Int, partInfo: CarPartStatus) {
        val textId = textViewIds[index]
        val view = findViewById<CarFaultTextView>(textId)
        val imageId = imageViewIds[index]
        val imageView = findViewById<android.widget.ImageView>(imageId)
        view?.setTextColor(resources.getColor(color_white))
        view?.showRentCar()
        if (isHighlightedPart(textId)) {
            view?.setBackgroundResource(circle_rect_big_red_has_stroke)
        } else {
            view?.setBackgroundResource(circle_rect_big_red)
        }
        imageView?.setImageResource(redImageIds[index])
        view?.setOnClickListener {
            showProblemImages(partInfo)
        }
    }

    private fun showProblemImages(partInfo: CarPartStatus) {
        val urlStr = partInfo.problemUrls
        if (!urlStr.isEmpty()) {
            val urlArray = urlStr.split(",")
            if (!urlArray.isEmpty()) {
                val legalUrls = ArrayList<String>()
                urlArray.forEach {
                    if (it.startsWith("http")) {
                        legalUrls.add(it)
                    }
                }
                if (legalUrls.isNotEmpty()) {
                    val desc = if (partInfo.isRentCarProblem) {
                        AppContext.getString(R.string.order_check_rent_image_tips)
                    } else {
                        AppContext.getString(R.string.order_check_return_image_tips)
                    }
                    // Opens the image browser route with the kept URLs as "image_list".
                    // "image_desc" is the rent or return tip text, chosen by isRentCarProblem.
                    ARouter.getInstance()
                            .build("/order/image/browser")
                            .withString("image_desc", desc)
                            .withStringArrayList("image_list", legalUrls)
                            .navigation()
                }
            }
        }
    }

    // Compares label view ids, so it only gives a meaningful answer for ids taken from
    // textViewIds.
    private fun isHighlightedPart(textId: Int): Boolean {
        return textId == tv_car_hood
                || textId == tv_car_front_window
                || textId == tv_car_roof_cover
    }

    // These lists are shared by every CarView. Position n in each list refers to the same car
    // part, so adding or reordering a part means changing all five lists and the map values
    // together.
    companion object {

        /**
         * 不同部位故障ID转数组下标<PartId, ArrayIndex>，-1 表示车内
         */
        private val problemIdToIndex = mapOf<Int, Int>(
                1 to 0,
                2 to 13,
                3 to 14,
                4 to 15,
                5 to 12,
                6 to 16,
                7 to 18,
                8 to 17,
                9 to 11,
                10 to 10,
                11 to 20,
                12 to 8,
                13 to 9,
                14 to 7,
                15 to 3,
                16 to 6,
                17 to 5,
                18 to 4,
                19 to -1,
                20 to 2,
                21 to 1,
                22 to 19
        )

        // 黑色
        private val blackImageIds = arrayListOf(car_front_bumper_black, car_front_window_black, car_hood_black,
                car_left_front_door_black, car_left_front_side_black, car_left_front_wheel_black, car_left_mirror_black,
                car_left_rear_door_black, car_left_rear_side_black, car_left_rear_wheel_black, car_rear_bumper_black,
                car_rear_window_black, car_right_front_door_black, car_right_front_side_black, car_right_front_wheel_black,
                car_right_mirror_black, car_right_rear_door_black, car_right_rear_side_black, car_right_rear_wheel_black,
                car_roof_cover_black, car_trunk_lid_black)

        // 文字内容
        private val textViewIds = arrayListOf(tv_car_front_bumper, tv_car_front_window, tv_car_hood,
                tv_car_left_front_door, tv_car_left_front_side, tv_car_left_front_wheel, tv_car_left_mirror,
                tv_car_left_rear_door, tv_car_left_rear_side, tv_car_left_rear_wheel, tv_car_rear_bumper,
                tv_car_rear_window, tv_car_right_front_door, tv_car_right_front_side, tv_car_right_front_wheel,
                tv_car_right_mirror, tv_car_right_rear_door, tv_car_right_rear_side, tv_car_right_rear_wheel,
                tv_car_roof_cover, tv_car_trunk_lid)

        // 图片
        private val imageViewIds = arrayListOf(iv_car_front_bumper, iv_car_front_window, iv_car_hood,
                iv_car_left_front_door, iv_car_left_front_side, iv_car_left_front_wheel, iv_car_left_mirror,
                iv_car_left_rear_door, iv_car_left_rear_side, iv_car_left_rear_wheel, iv_car_rear_bumper,
                iv_car_rear_window, iv_car_right_front_door, iv_car_right_front_side, iv_car_right_front_wheel,
                iv_car_right_mirror, iv_car_right_rear_door, iv_car_right_rear_side, iv_car_right_rear_wheel,
                iv_car_roof_cover, iv_car_trunk_lid)

        // 红色
        private val redImageIds = arrayListOf(car_front_bumper_red, car_front_window_red, car_hood_red,
                car_left_front_door_red, car_left_front_side_red, car_left_front_wheel_red, car_left_mirror_red,
                car_left_rear_door_red, car_left_rear_side_red, car_left_rear_wheel_red, car_rear_bumper_red,
                car_rear_window_red, car_right_front_door_red, car_right_front_side_red, car_right_front_wheel_red,
                car_right_mirror_red, car_right_rear_door_red, car_right_rear_side_red, car_right_rear_wheel_red,
                car_roof_cover_red, car_trunk_lid_red)

        // 蓝色
        private val blueImageIds = arrayListOf(car_front_bumper_blue, car_front_window_blue, car_hood_blue,
                car_left_front_door_blue, car_left_front_side_blue, car_left_front_wheel_blue, car_left_mirror_blue,
                car_left_rear_door_blue, car_left_rear_side_blue, car_left_rear_wheel_blue, car_rear_bumper_blue,
                car_rear_window_blue, car_right_front_door_blue, car_right_front_side_blue, car_right_front_wheel_blue,
                car_right_mirror_blue, car_right_rear_door_blue, car_right_rear_side_blue, car_right_rear_wheel_blue,
                car_roof_cover_blue, car_trunk_lid_blue)

    }

}
