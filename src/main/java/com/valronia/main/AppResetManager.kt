/*
 * Tracks which activity was last paused. When the app is backgrounded from an ordinary screen, it
 * saves that screen's short component name and the stop time in preferences. On each resume, the
 * lifecycle callbacks call resetIfExpired. It compares the resumed screen with the saved one. If
 * the config asks for a refresh and the interval has passed since the saved time, it either sends
 * the user home or asks the home screen to refresh. lastComponentName and paused are state shared
 * by the pause, stop and resume callbacks, and nothing runs until registerLifecycle is called with
 * the Application.
 */
package com.valronia.main

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.valronia.core.AppContext
import com.valronia.core.log.Logger
import com.valronia.core.storage.prefs.SPManager as DefaultPreferences
import com.valronia.customer.api.format.CommonConfigManager
import com.valronia.main.home.HomeActivity
import com.valronia.main.home.HomeFactory
import com.valronia.main.splash.SplashActivity
import com.valronia.thirdplatform.web.WebViewActivity
import org.greenrobot.eventbus.EventBus

object AppResetManager {

    /**
     * Short component name of the most recently paused activity; resetIfExpired reads it to tell
     * whether the resumed activity is the one that was paused.
     */
    private var lastComponentName: String? = null

    /**
     * True between a pause and the next resume; onActivityStopped saves state only while it is
     * set.
     */
    private var paused: Boolean = false

    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity?) {
            lastComponentName = getShortName(activity)
            paused = true
            Logger.info("AppResetManager", "onActivityPaused:: ${getShortName(activity)}")
        }

        override fun onActivityResumed(activity: Activity?) {
            paused = false
            Logger.info("AppResetManager", "onActivityResumed:: ${getShortName(activity)}")
            // Every resume goes through the expiry check.
            resetIfExpired(activity)
        }

        override fun onActivityStarted(activity: Activity?) {
            Logger.info("AppResetManager", "onActivityStarted:: ${getShortName(activity)}")
        }

        override fun onActivityDestroyed(activity: Activity?) {
            Logger.info("AppResetManager", "onActivityDestroyed:: ${getShortName(activity)}")
        }

        override fun onActivitySaveInstanceState(activity: Activity?, bundle: Bundle?) {
            Logger.info("AppResetManager", "onActivitySaveInstanceState:: ${getShortName(activity)}")
        }

        override fun onActivityStopped(activity: Activity?) {
            Logger.info("AppResetManager", "onActivityStopped:: $paused ,activity:$activity ${(activity !is SplashActivity) && (activity !is WebViewActivity)}")
            // Saves only while the stopped activity's pause is still unmatched by a resume, and
            // never for splash or web-view screens, so those never become the saved screen.
            if (paused && activity != null && activity !is SplashActivity && activity !is WebViewActivity) {
                val componentName = getShortName(activity)
                // With no readable name, any earlier saved pair is removed so a stale name and
                // time cannot be compared later.
                if (!componentName.isNullOrEmpty()) {
                    Logger.info("AppResetManager", "onActivityStopped:: save component name:$componentName")
                    // Name and time are written as a pair; resetIfExpired treats an empty name or
                    // a time of 0 as nothing saved.
                    DefaultPreferences.getInstance().putString("key_last_start_activity", componentName)
                    DefaultPreferences.getInstance().putLong("key_last_stop_millis", System.currentTimeMillis())
                } else {
                    Logger.info("AppResetManager", "onActivityStopped:: remove component name")
                    DefaultPreferences.getInstance().remove("key_last_start_activity")
                    DefaultPreferences.getInstance().remove("key_last_stop_millis")
                }
            }
            Logger.info("AppResetManager", "onActivityStopped:: ${getShortName(activity)}")
        }

        override fun onActivityCreated(activity: Activity?, bundle: Bundle?) {
            Logger.info("AppResetManager", "onActivityCreated:: ${getShortName(activity)}")
        }
    }

    fun registerLifecycle(application: Application?) {
        // A null application is ignored; each call registers a new callbacks instance.
        application?.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    /**
     * Removes both keys together so the name and the time never get out of step.
     */
    private fun clearSavedState() {
        DefaultPreferences.getInstance().remove("key_last_start_activity")
        DefaultPreferences.getInstance().remove("key_last_stop_millis")
    }

    /**
     * Sends the user back to the home screen when the activity that was left in the background
     * comes back after the configured refresh interval has passed.
     */
    private fun resetIfExpired(activity: Activity?): Boolean {
        val activityComponentNameWrapper = getShortName(activity)
        // When a different activity resumes than the one last paused, it returns at once and
        // leaves the saved pair untouched.
        if (lastComponentName != null && activityComponentNameWrapper != null && activityComponentNameWrapper != lastComponentName) {
            return true
        }

        // Splash and web-view screens never trigger a reset and discard any saved pair.
        if (activity != null && (activity is SplashActivity || activity is WebViewActivity)) {
            clearSavedState()
            return false
        }

        val savedComponentName = DefaultPreferences.getInstance().getString("key_last_start_activity", "")
        val savedMillis = DefaultPreferences.getInstance().getLong("key_last_stop_millis", 0)
        // Continues only when the resumed screen is the exact one that was stopped; missing data
        // or any mismatch discards the saved pair.
        if (savedMillis == 0L || TextUtils.isEmpty(savedComponentName) || savedComponentName != activityComponentNameWrapper) {
            clearSavedState()
            return false
        }

        val currentConfig = CommonConfigManager.getConfig()

        // With refresh disabled in the config, the saved pair is kept as it is.
        if (!currentConfig.isNeedRefresh) {
            return false
        }

        // refreshInterval is scaled as minutes, e.g. 30 gives 1,800,000 ms.
        val interval = currentConfig.refreshInterval * 60 * 1000
        val current = System.currentTimeMillis()
        Logger.info("AppResetManager", "interval:$interval ,savedMillis:$savedMillis ,current:$current,savedComponentName:$savedComponentName")
        // Example: stopped at 1,000,000 ms, now 2,000,000 ms, interval 1,800,000 ms; 2,800,000 >
        // 2,000,000, so it is not yet expired and nothing changes.
        if (interval + savedMillis > current) {
            return false
        }
        // Cleared before navigating so the same stop cannot cause a second reset on a later
        // resume.
        clearSavedState()

        // Already on the home screen, it posts the event built by HomeFactory instead of
        // restarting the screen.
        if (activity != null && activity is HomeActivity) {
            EventBus.getDefault().post(HomeFactory.create())
            Logger.info("AppResetManager", "current activity is HomeActivity,Send Refresh Event")
            return true
        }

        Logger.info("AppResetManager", "activity != null && activity is AppCompatActivity:${(activity != null && activity is AppCompatActivity).toString()}")
        // AppCompat activities go home through AppContext with action code 3 and then finish
        // themselves. Other activities start HomeActivity from the application context.
        if (activity != null && activity is AppCompatActivity) {
            AppContext.navigateToHome(activity as AppCompatActivity, 3)
            activity?.finish()
        } else {
            val homeIntent = Intent(AppContext.getContext(), HomeActivity::class.java)
            homeIntent.putExtra("key_back_home_action", 3)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK is required when starting from a non-activity context; CLEAR_TOP removes
            // activities above an existing HomeActivity.
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            AppContext.getContext().startActivity(homeIntent)
        }
        Logger.info("AppResetManager", "reset activity stack:: ${getShortName(activity)}##savedComponnentName:$savedComponentName,##savedMillis:$savedMillis")

        return true
    }

    /**
     * Returns the component name's short string form, or null when the activity or its component
     * name is null.
     */
    private fun getShortName(activity: Activity?): String? {
        if (activity != null) {
            val name = activity?.componentName
            if (name != null) {
                return name.toShortString()
            }
        }
        return null
    }

}
