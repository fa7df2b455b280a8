/*
 * Holds one field, the URL of a document picture.
 */
package com.valronia.customer.api.bean

import android.support.annotation.Keep

/**
 * 证件 Bean。
 */

@Keep
class License {
    var pictureUrl: String = ""
}
