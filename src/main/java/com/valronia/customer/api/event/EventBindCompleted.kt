/*
 * Wraps one integer type code, which receivers compare against the companion's two constants.
 */
package com.valronia.customer.api.event

import android.support.annotation.Keep

@Keep
class EventBindCompleted(val type:Int){
    companion object {
        /**
         * With a private setter, outside code can read these codes but never reassign them.
         */
        var TYPE_CREDIT_CARD = 0x1
            private set

        var TYPE_BANK_CARD = 0x2
            private set
    }
}
