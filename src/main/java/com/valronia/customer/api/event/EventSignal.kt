/*
 * A field-less event, so a receiver can tell it apart only by its class.
 */
package com.valronia.customer.api.event

class EventSignal {
    companion object factory {
        fun create(): EventSignal {
            return EventSignal()
        }
    }
}
