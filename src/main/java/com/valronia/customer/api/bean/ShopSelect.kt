/*
 * Groups the stores of one area under its name, and storeList stays null until it is assigned.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

@Keep
class ShopSelect {
    var areaName:String = ""
    var storeList : ArrayList<Shop> ? = null
}
