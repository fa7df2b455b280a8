/*
 * Carries two nullable shops and two nullable Long times.
 */
package com.valronia.customer.api.event

import com.valronia.customer.api.bean.Shop

class EventShopPair(
        val shopFrom: Shop?,
        val shopTo: Shop?,
        val timeStart: Long?,
        val timeEnd: Long?
) {
    companion object factory {
        /**
         * rentTime is stored as timeStart and revertTime as timeEnd; any of the four may be null.
         */
        fun create(shopFrom: Shop?, shopTo: Shop?, rentTime: Long?, revertTime: Long?): EventShopPair {
            return EventShopPair(shopFrom, shopTo, rentTime, revertTime)
        }
    }
}
