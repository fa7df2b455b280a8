/*
 * Binds Shop items into rows of one layout, setting the name, address and business hours, plus an
 * icon chosen by isShop. A click on the row reaches the activity through BaseListAdapter's
 * listener. A click on the skip icon instead opens the shop detail route with the shop's store id.
 */
package com.valronia.choice.airport

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.choice.R as R2
import com.valronia.customer.api.bean.Shop
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder

class ShopAdapter(context: Context) : BaseListAdapter<Shop>(context) {

    /**
     * All view types get the same row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createShopViewHolder(parent, viewType)
    }

    fun createShopViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Shop> {
        // Inflating with attachToRoot false lets the RecyclerView add the row itself.
        val rootView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R2.layout.choice_item_airport_car_shop_no_pic, parent, false)
        return ShopViewHolder(context, rootView)
    }

    inner class ShopViewHolder(context: Context, rootView: View) : BaseViewHolder<Shop>(context, rootView) {

        private val storeNameView: TextView = rootView.findViewById(R2.id.tv_shop_name)
        private val addressView: TextView = rootView.findViewById(R2.id.tv_shop_address)
        private val businessHoursView: TextView = rootView.findViewById(R2.id.tv_time_section)
        private val skipIcon: ImageView = rootView.findViewById(R2.id.iv_detail_skip)
        private val characteristicIcon: ImageView = rootView.findViewById(R2.id.iv_characteristic)
        private val shopNameLayout = rootView.findViewById<View>(R2.id.ll_shop_name)

        override fun bind(item: Shop, position: Int) {

            if (item.isShop) {
                characteristicIcon.setImageResource(R2.drawable.choice_shop_small)
            } else {
                characteristicIcon.setImageResource(R2.drawable.choice_convenience_small)
            }

            storeNameView.text = item.storeName
            addressView.text = item.address
            businessHoursView.text = item.businessHours
            // A new listener is set on every bind, so a recycled row opens the shop it now shows
            // and not an earlier one.
            skipIcon.setOnClickListener(ShopItemClickListener(item))
            // A layout pass is requested on the name row and the name text after their contents
            // change.
            shopNameLayout.requestLayout()
            storeNameView.requestLayout()
        }

        /**
         * Captures the shop bound at that time; only its storeId is read on click.
         */
        internal inner class ShopItemClickListener(var shop: Shop) : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance()
                    .build("/choice/shop/detail")
                    .withString("store_id", shop.storeId)
                    .navigation()
            }
        }
    }
}
