/*
 * Carries a chosen Shop and a nullable fromInterfaceType code.
 */
package com.valronia.customer.api.event

import android.support.annotation.Keep
import com.valronia.customer.api.bean.Shop

@Keep
class EventFromShopSelect(var shopConfig: Shop, var fromInterfaceType:Int?) {
    companion object {
        /**
         * Both properties are var, so a receiver can reassign them after the event is created.
         */
        fun create(shopConfig: Shop, fromInterfaceType: Int?): EventFromShopSelect {
            return EventFromShopSelect(shopConfig, fromInterfaceType)
        }
    }
}
