/*
 * An immutable city event whose companion create passes its arguments to the constructor in the
 * same order.
 */
package com.valronia.customer.api.event

class EventCityBasic(
        val cityId: Int,
        val cityName: String,
        private val cityCode: String,
        private val amapCode: String
) {
    companion object factory {
        /**
         * cityCode and amapCode are private, so receivers can read only cityId and cityName.
         */
        fun create(id: Int, name: String, cityCode: String, amapCode: String): EventCityBasic {
            return EventCityBasic(id, name, cityCode, amapCode)
        }
    }
}
