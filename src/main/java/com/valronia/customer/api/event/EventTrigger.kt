/*
 * Holds no data; create simply returns a new instance on every call.
 */
package com.valronia.customer.api.event

class EventTrigger {
    companion object factory {
        fun create(): EventTrigger {
            return EventTrigger()
        }
    }
}
