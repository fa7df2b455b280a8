/*
 * An event with no fields, created fresh by each create call.
 */
package com.valronia.customer.api.event

class EventRefresh {
    companion object factory {
        fun create(): EventRefresh {
            return EventRefresh()
        }
    }
}
