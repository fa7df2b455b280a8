/*
 * A marker event with no fields; each create call returns a new instance.
 */
package com.valronia.customer.api.event

class EventClear {
    companion object factory {
        fun create(): EventClear {
            return EventClear()
        }
    }
}
