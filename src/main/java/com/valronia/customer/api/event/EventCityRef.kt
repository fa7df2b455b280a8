/*
 * An immutable city event with three public fields, all strings.
 */
package com.valronia.customer.api.event

class EventCityRef(
        val cityName: String,
        val cityId: String,
        val amapCode: String
) {
    companion object factory {
        /**
         * Here cityId is a String, and the name comes before the id in the parameter order.
         */
        fun create(cityName: String, cityId: String, amapCode: String): EventCityRef {
            return EventCityRef(cityName, cityId, amapCode)
        }
    }
}
