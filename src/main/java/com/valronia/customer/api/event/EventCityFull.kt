/*
 * An immutable city event whose companion create passes its arguments to the constructor in the
 * same order.
 */
package com.valronia.customer.api.event

class EventCityFull(
        val cityId: Int,
        val cityName: String,
        val cityCode: String,
        private val amapCode: String
) {
    companion object factory {
        /**
         * Here cityCode is public too, so only amapCode stays hidden from receivers.
         */
        fun create(id: Int, name: String, cityCode: String, amapCode: String): EventCityFull {
            return EventCityFull(id, name, cityCode, amapCode)
        }
    }
}
