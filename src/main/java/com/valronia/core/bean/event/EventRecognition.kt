/*
 * Payload-free event where only its type carries meaning; create returns a new instance each call.
 */
package com.valronia.core.bean.event

import android.support.annotation.Keep

@Keep
class EventRecognition {
    companion object {
        fun create(): EventRecognition {
            return EventRecognition()
        }
    }
}
