package com.valronia.core.statistics

import android.app.Activity
import android.os.Build

import com.umeng.analytics.MobclickAgent

/**
 * Every call does nothing on excluded device models.
 */
object AnalyticsTracker {

    fun init() {
        if (!isExcludedModel()) {
            AnalyticsHelper.init()
        }
    }

    fun onResume(activity: Activity?) {
        // Finishing or destroyed activities are skipped before a session resume is reported.
        if (!isExcludedModel() && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            MobclickAgent.onResume(activity)
        }
    }

    fun onPause(activity: Activity?) {
        if (!isExcludedModel() && activity != null && !activity.isFinishing && !activity.isDestroyed) {
            isExcludedModel()
            MobclickAgent.onPause(activity)
        }
    }

    fun onPageStart(pageName: String) {
        if (!isExcludedModel()) {
            MobclickAgent.onPageStart(pageName)
        }
    }

    fun onPageEnd(pageName: String) {
        if (!isExcludedModel()) {
            MobclickAgent.onPageEnd(pageName)
        }
    }

    /**
     * True when Build.MODEL occurs inside this string, ignoring case, so partial names such as
     * "R9" also match.
     */
    private fun isExcludedModel(): Boolean {
        return ("OPPO R9 PLUSM A".contains(Build.MODEL, true))
    }

}
