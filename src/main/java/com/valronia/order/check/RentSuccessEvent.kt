/*
 * Empty marker posted on EventBus when a car pickup check succeeds.
 */
package com.valronia.order.check

class RentSuccessEvent {
    companion object {
    }
}
