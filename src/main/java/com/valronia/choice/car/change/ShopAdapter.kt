/*
 * Shows each replacement Shop as a list row and opens a shop detail page from it.
 * createShopViewHolder inflates the same layout for every row, and ShopViewHolder.bind fills in
 * the name, type icon, styled daily price, address and hours. After layout, bind widens the name
 * block's right margin by the price's width so the two texts don't overlap.
 */
package com.valronia.choice.car.change

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.core.device.PixelUtil
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.format.PriceFormatter

class ShopAdapter(context: Context) : BaseListAdapter<Shop>(context) {

    /**
     * The view type i is ignored, since every row uses the same holder.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createShopViewHolder(group, i)
    }

    fun createShopViewHolder(parent: ViewGroup, i: Int): BaseViewHolder<Shop> {
        val systemService = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false attaches the row to parent's layout params without adding it; RecyclerView
        // adds it itself.
        val view: View = systemService.inflate(R.layout.choice_item_car_change_shop_no_pic, parent, false)
        return ShopViewHolder(context, view)
    }

    inner class ShopViewHolder(context: Context, itemView: View) : BaseViewHolder<Shop>(context, itemView) {
        private val shopNameView: TextView = itemView.findViewById<TextView>(R.id.tv_shop_name)
        private val dayPriceView: TextView = itemView.findViewById<TextView>(R.id.tv_car_day_price)
        private val addressView: TextView = itemView.findViewById<TextView>(R.id.tv_shop_address)
        private val businessHoursView: TextView = itemView.findViewById<TextView>(R.id.tv_time_section)
        private val skipIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_address_detail_skip)
        private val characteristicIcon: ImageView = itemView.findViewById<ImageView>(R.id.iv_characteristic)
        private val shopNameLayout = itemView.findViewById<View>(R.id.ll_shop_name)

        override fun bind(item: Shop, i: Int) {
            this.shopNameView.text = item.storeName
            // isShop picks between the shop icon and the convenience icon.
            if(item.isShop){
                characteristicIcon.setImageResource(R.drawable.choice_shop_small)
            } else {
                characteristicIcon.setImageResource(R.drawable.choice_convenience_small)
            }
            // A missing average price is shown as 0 rather than left blank.
            val averagePrice = item.averagePrice ?: 0.0

            val formatString = context.resources.getString(R.string.choice_car_day_price)
            val spannableString = String.format(formatString, PriceFormatter.instance.formatCeil(averagePrice))
            // Highlight everything except the trailing unit suffix
            val priceSpan = SpannableString(spannableString)
            // The three spans all cover [0, length - 3), so the last three characters keep the
            // view's default style; for a formatted string of length 10, characters 0 to 6 are
            // styled.
            priceSpan.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_FFF9382B)), 0, spannableString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The true flag makes the size 15 dip rather than 15 pixels.
            priceSpan.setSpan(AbsoluteSizeSpan(15, true), 0, spannableString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            priceSpan.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            dayPriceView.text = priceSpan;
            this.addressView.text = item.address
            this.businessHoursView.text = item.businessHours
            // The listener is set again on every bind, so a recycled holder opens the detail page
            // for its current item's storeId.
            this.skipIcon.setOnClickListener {
                ARouter.getInstance().build("/choice/shop/detail")
                    .withString("store_id", item.storeId)
                    .navigation()
            }
            // Keep the shop name from running under the price once the price has been measured
            shopNameLayout.post(object : Runnable {
                override fun run() {
                    val layoutParamsTemp = shopNameLayout.getLayoutParams()
                    // Only a RelativeLayout parent gets the margin; under any other parent the
                    // name block is left unchanged.
                    if (layoutParamsTemp != null && layoutParamsTemp is RelativeLayout.LayoutParams) {
                        val layoutParams = layoutParamsTemp as RelativeLayout.LayoutParams
                        // For a price 120 px wide and dip2px(8f) of 24 px at 3x density, the
                        // margin becomes 144 px.
                        layoutParams.rightMargin =
                                dayPriceView.getWidth() + PixelUtil.dip2px(8f)
                        shopNameLayout.setLayoutParams(layoutParams)
                        // Both the block and the name text are re-laid out so the name is measured
                        // again inside the narrower space.
                        shopNameLayout.requestLayout()
                        shopNameView.requestLayout()
                    }
                }
            });
        }
    }
}
