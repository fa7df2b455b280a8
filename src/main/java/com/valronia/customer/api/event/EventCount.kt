/*
 * Wraps a single integer count, built through the companion create.
 */
package com.valronia.customer.api.event

class EventCount(val count:Int) {
    companion object factory {
        fun create(count: Int): EventCount {
            return EventCount(count)
        }
    }
}
