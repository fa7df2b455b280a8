/*
 * Empty marker posted on EventBus when a car return check succeeds.
 */
package com.valronia.order.check

class ReturnSuccessEvent {
    companion object {
    }
}
