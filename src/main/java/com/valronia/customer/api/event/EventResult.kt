/*
 * Wraps one non-null result string, built through the companion create.
 */
package com.valronia.customer.api.event

class EventResult(val result:String){
    companion object factory {
        fun create(result: String): EventResult {
            return EventResult(result)
        }
    }
}
