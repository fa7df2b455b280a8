/*
 * Holds one update-check response. forcedUpdate is a status code: 1 means a forced update, 2 means
 * an optional one, and any other value, such as the default 0, means no new version.
 */
package com.midarel.update.bean

import android.support.annotation.Keep

@Keep
class UpdateInfo {

    companion object {
        private const val HAS_NEW_VERSION = 2
        private const val FORCE_UPDATE = 1
    }

    var forcedUpdate = 0

    var shortVersion = 1

    var versionName: String? = ""

    var versionDesc: String = ""

    var downloadUrl: String? = ""

    fun isForceUpdate(): Boolean {
        return forcedUpdate == FORCE_UPDATE
    }

    fun hasNewVersion(): Boolean {
        return forcedUpdate == HAS_NEW_VERSION || forcedUpdate == FORCE_UPDATE
    }
}
