/*
 * Binds each shop in the selection list to a row showing its name, address and a type icon, and
 * sets up two taps per row. The arrow icon opens the shop detail route, keyed by the shop's
 * storeId. A tap on the row passes the shop and the activity's action value to
 * Shop.dispatchShopSelect and then closes ShopSelectActivity, so picking a shop ends the selection
 * screen.
 */
package com.valronia.choice.shop

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.choice.R
import com.valronia.customer.api.bean.Shop

class ShopAddressAdapter(private val activity: ShopSelectActivity, private var action: Int?) : BaseListAdapter<Shop>(activity) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Shop> {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.choice_item_shop_address_no_pic, parent, false)
        return ShopAddressViewHolder(context, view)
    }

    inner class ShopAddressViewHolder(context: Context, view: View) : BaseViewHolder<Shop>(context, view) {
        private val nameView = view.findViewById<TextView>(R.id.tv_shop_name)
        private val detailView = view.findViewById<TextView>(R.id.tv_shop_detail)
        private val skipView = view.findViewById<ImageView>(R.id.iv_detail_skip)
        private val characteristicView = view.findViewById<ImageView>(R.id.iv_characteristic)
        private val shopNameLayout=view.findViewById<View>(R.id.ll_shop_name)

        override fun bind(item: Shop, position: Int) {
            nameView.text = item.storeName
            detailView.text = item.address
            // isShop picks the icon: true shows the shop drawable and false the convenience
            // drawable. Both branches set an image, so a recycled row never keeps the previous
            // shop's icon.
            if (item.isShop) {
                characteristicView.setImageResource(R.drawable.choice_shop_small)
            } else {
                characteristicView.setImageResource(R.drawable.choice_convenience_small)
            }
            skipView.setOnClickListener {
                ARouter.getInstance().build("/choice/shop/detail")
                        .withString("store_id", item.storeId)
                        .navigation()
            }
            itemView.setOnClickListener {
                // action is the value this adapter was built with; it may be null and is passed on
                // unchanged.
                Shop.dispatchShopSelect(activity as AppCompatActivity, action, item)
                activity.finish()
            }
            shopNameLayout.requestLayout()
            nameView.requestLayout()
        }
    }
}
