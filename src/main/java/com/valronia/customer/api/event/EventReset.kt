/*
 * An empty event class; each create call builds a new instance.
 */
package com.valronia.customer.api.event

class EventReset {
    companion object factory {
        fun create(): EventReset {
            return EventReset()
        }
    }
}
