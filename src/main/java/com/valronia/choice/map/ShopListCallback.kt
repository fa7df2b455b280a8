/*
 * A page view contract that receives the list of shops it should display.
 */
package com.valronia.choice.map

import com.valronia.base.page.MvpView
import com.valronia.customer.api.bean.Shop

interface ShopListCallback : MvpView {
    fun showShops(shops: ArrayList<Shop>)
}
