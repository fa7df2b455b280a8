/*
 * Binds CarConfig items into rows of a car list and reports taps through OnUserOperateListener.
 * createHolder inflates the row layout and wraps it in CarMarkViewHolder. Its bind fills the
 * image, name, attributes and prices. It then sets the row's look from two inputs: the
 * adapter-wide selectMode and the item's stockCount. selectMode decides whether the daily price or
 * the discount block is shown, and which bottom padding and height ratio apply. A stock at or
 * below zero puts the row into an unavailable state and sends row taps to onUnavailableClick
 * instead of onCarSelected.
 */
package com.valronia.choice.car

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.valronia.choice.R
import com.valronia.core.device.PixelUtil
import com.valronia.core.glide.GlideLoader
import com.valronia.customer.api.bean.CarConfig
import com.valronia.customer.api.format.PriceFormatter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder

internal class CarMarkAdapter(context: Context, private val selectMode: Boolean, private val onUserOperateListener: OnUserOperateListener) :
        BaseListAdapter<CarConfig>(context) {
    /**
     * Every view type gets the same row layout; i is passed through to createHolder but never used
     * to pick a layout.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): BaseViewHolder<CarConfig> {
        return createHolder(group, i)
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params apply while the list itself
     * adds the row.
     */
    fun createHolder(parent: ViewGroup, i: Int): BaseViewHolder<CarConfig> {
        val inflater = context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.choice_item_car_mark, parent, false)
        return CarMarkViewHolder(context, view)
    }

    /**
     * Callbacks for the three tap outcomes; the holder picks which one fires from the item's stock
     * count at the moment of the tap.
     */
    interface OnUserOperateListener {
        fun onDetailClick(car: CarConfig)

        fun onUnavailableClick(car: CarConfig)

        fun onCarSelected(car: CarConfig)
    }

    internal inner class CarMarkViewHolder(context: Context, itemView: View) : BaseViewHolder<CarConfig>(context, itemView) {
        /**
         * Bottom padding in pixels for non-select mode; rightPadding below holds the select-mode
         * value, and both are converted once per holder from the dp constants.
         */
        private val leftPadding: Int = PixelUtil.dip2px(DEFAULT_BOTTOM_PADDING)
        private val rightPadding: Int = PixelUtil.dip2px(SELECT_BOTTOM_PADDING)
        private val tvCarName: TextView = itemView.findViewById(R.id.tv_car_name)
        private val tvCarAttribute: TextView = itemView.findViewById(R.id.tv_car_attribute)
        private val tvCarDayPrice: TextView = itemView.findViewById(R.id.tv_car_day_price)
        private val tvDetailSkip: TextView = itemView.findViewById(R.id.tv_detail_skip)
        private val ivCarCover: ImageView = itemView.findViewById(R.id.iv_car_cover)
        private val llChangeShop: LinearLayout = itemView.findViewById(R.id.ll_change_shop)
        private val rlDiscountMoneyModule: RelativeLayout = itemView.findViewById(R.id.rl_discount_money_module)
        private val tvDiscountMoney: TextView = itemView.findViewById(R.id.tv_discount_money)
        private val tvDiscountLabel: TextView = itemView.findViewById(R.id.tv_discount_label)
        private val mTvOriginalPrice: TextView = itemView.findViewById(R.id.tv_original_price)
        /**
         * Nullable because the layout may not contain this view; applyPadding skips the height
         * adjustment when it is absent.
         */
        private val flChangeShopCar : View? = itemView.findViewById(R.id.fl_change_shop_car)

        @SuppressLint("SetTextI18n")
        override fun bind(item: CarConfig, position: Int) {
            // Select mode shows the plain daily price. Otherwise the discount block, with the
            // package price and the struck-through original price, replaces it and the detail link
            // is hidden.
            if(selectMode){
                rlDiscountMoneyModule.visibility = View.GONE
                tvCarDayPrice.visibility = View.VISIBLE
            }else {
                rlDiscountMoneyModule.visibility = View.VISIBLE
                tvCarDayPrice.visibility = View.GONE
                tvDetailSkip.visibility = View.GONE
            }

            GlideLoader.load(context, item.pictureUrl, R.drawable.image_place_holder,
                    ivCarCover, 10)
            tvCarName.text = item.modelName
            val gearboxType = item.gearboxType
            // The resource string is a format pattern filled with the passenger count, so a count
            // of 5 lands where its placeholder sits.
            val passengerCount = String.format(context.resources.getString(R.string.choice_car_passenger_count),
                    item.passengerCount)
            tvCarAttribute.text = "$gearboxType $passengerCount ${item.outputVolume}"

            // Missing prices and a missing stock count default to zero, so a car with a null
            // stockCount is treated as unavailable.
            val averagePrice = item.averagePrice ?: 0.0
            val carPrice = String.format(context.resources.getString(R.string.choice_car_day_price),
                    PriceFormatter.instance.formatCeil(averagePrice))

            val stockCount = item.stockCount ?: 0

            // When out of stock, the change-shop hint is shown and the detail link is hidden even
            // in select mode; the price gets the 15dip size and bold style but no red colour.
            if (stockCount <= 0) {
                llChangeShop.visibility = View.VISIBLE
                tvCarName.isSelected = false
                tvDetailSkip.visibility = View.GONE

                //普通价格
                val stylePrice = SpannableString(carPrice)
                //價格大小
                stylePrice.setSpan(AbsoluteSizeSpan(15, true), 0, carPrice.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //加粗
                stylePrice.setSpan(StyleSpan(Typeface.BOLD), 0, carPrice.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                tvCarDayPrice.text = stylePrice
                // The selected state of the price and discount texts follows stock: false here and
                // true in the in-stock branch.
                tvCarDayPrice.isSelected = false

                tvDiscountMoney.isSelected = false
                tvDiscountLabel.isSelected = false
            } else {
                llChangeShop.visibility = View.GONE
                tvCarName.isSelected = true
                // The detail link appears only for in-stock cars in select mode.
                tvDetailSkip.visibility = if (selectMode) View.VISIBLE else View.GONE

                //普通价格
                val stylePrice = SpannableString(carPrice)
                //紅色部分
                val colorStyle = ForegroundColorSpan(context.resources.getColor(R.color.color_FFF9382B))
                // Each span covers all but the last three characters of carPrice. For a
                // 10-character string, indices 0 to 6 are styled and the trailing three keep the
                // TextView's own style. The formatted string is expected to be at least three
                // characters long.
                stylePrice.setSpan(colorStyle, 0, carPrice.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //價格大小
                stylePrice.setSpan(AbsoluteSizeSpan(15, true), 0, carPrice.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                //加粗
                stylePrice.setSpan(StyleSpan(Typeface.BOLD), 0, carPrice.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                tvCarDayPrice.text = stylePrice
                tvCarDayPrice.isSelected = true
                tvDiscountMoney.isSelected = true
                tvDiscountLabel.isSelected = true
            }

            // Both the package price and the original price are rounded up by formatCeil and
            // filled into the same positive_num pattern.
            val packagePrice = item.packagePrice ?: 0.0
            val originalPrice = item.originalPrice ?: 0.0
            tvDiscountMoney.text = String.format(context.resources.getString(R.string.positive_num),
                    PriceFormatter.instance.formatCeil(packagePrice))
            mTvOriginalPrice.text = String.format(context.resources.getString(R.string.positive_num),
                    PriceFormatter.instance.formatCeil(originalPrice))
            // OR-ing keeps the paint's other flags, and repeating it on every bind leaves a reused
            // row unchanged because the bit is already set.
            mTvOriginalPrice.paint.flags = mTvOriginalPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG

            // Listeners are replaced on every bind, so a recycled row always reports its current
            // item. They re-read item.stockCount at tap time rather than using the local
            // stockCount.
            tvDetailSkip.setOnClickListener {
                // Taps on the detail link do nothing for cars that are out of stock.
                if ((item.stockCount ?: 0) > 0) {
                    onUserOperateListener.onDetailClick(item)
                }
            }

            itemView.setOnClickListener {
                if ((item.stockCount ?: 0) <= 0) {
                    onUserOperateListener.onUnavailableClick(item)
                } else {
                    onUserOperateListener.onCarSelected(item)
                }
            }
            applyPadding(stockCount)
        }

        /**
         * Sets only the bottom padding and keeps the other three sides as they are.
         */
        private fun applyPadding(stock : Int){
            if (selectMode){
                itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, rightPadding)
            }else {
                itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, leftPadding)
            }
            if (flChangeShopCar != null){
                // post defers the work until after layout, when the width has been measured; read
                // earlier, the width would be 0 and the height would become 0.
                flChangeShopCar.post {
                    val currentWidth = flChangeShopCar.width
                    val currentHeight = if (selectMode) {
                        // The height is the width divided by the mode's ratio and then truncated;
                        // for example, 400 px / 1.5789474 ≈ 253.3, which gives 253 px in select
                        // mode.
                        currentWidth / SELECT_RATIO
                    } else {
                        currentWidth / DEFAULT_RATIO
                    }

                    val layoutParams = flChangeShopCar.layoutParams
                    if (layoutParams != null){
                        layoutParams.height = currentHeight.toInt()
                        // Reassigning layoutParams requests a new layout, so the new height takes
                        // effect.
                        flChangeShopCar.layoutParams = layoutParams
                    }
                }
            }
        }
    }

    companion object {
        private const val DEFAULT_BOTTOM_PADDING = 14f
        private const val SELECT_BOTTOM_PADDING = 14f
        private const val DEFAULT_RATIO = 1.2903225f
        private const val SELECT_RATIO = 1.5789474f
    }
}
