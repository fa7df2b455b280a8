/*
 * Shows a splash screen, then opens /main/home either after a fixed delay or as soon as the
 * presenter reports a login result. initView closes a duplicate launcher copy and otherwise
 * fetches common and order config. Each onStart asks for storage, phone-state and location
 * permissions. Once that request settles, startInit starts the presenter, begins location and
 * posts the delayed jump. hasPaused is true only between onStart and onStop, so login callbacks
 * navigate only while the screen is started, and navigateNext clears pending handler posts before
 * finishing.
 */
package com.valronia.main.splash

import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.example.rentalcarapp.R
import com.valronia.base.page.MvpActivity
import com.valronia.core.permission.PermissionManager
import com.valronia.customer.api.format.CommonConfigManager
import com.valronia.customer.api.format.OrderConfigManager
import com.valronia.thirdplatform.amap.AMapManager

class SplashActivity : MvpActivity<SplashPresenter>(), SplashView {

    private var hasPaused = false

    override fun initView(bundle: Bundle?) {
        setContentView(R.layout.main_activity_splash)

        try {
            // Started again from the launcher while the app's task already exists: just close this copy
            if (!isTaskRoot && intent?.hasCategory(Intent.CATEGORY_LAUNCHER) == true &&
                intent?.action != null && intent?.action == "android.intent.action.MAIN") {
                finish()
                // Returning here also skips the config fetches below, since this copy is closing.
                return
            }
        } catch (e: Exception) {
        }

        CommonConfigManager.fetchConfig()
        OrderConfigManager.fetchOrderConfig()
    }

    override fun onStart() {
        super.onStart()
        hasPaused = true
        requestPermissions()
    }

    override fun onStop() {
        hasPaused = false
        super.onStop()
    }

    private fun requestPermissions() {
        val permissions = ArrayList<String>()
        permissions.add("android.permission.READ_EXTERNAL_STORAGE")
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
        permissions.add("android.permission.READ_PHONE_STATE")
        permissions.add("android.permission.ACCESS_COARSE_LOCATION")
        permissions.add("android.permission.ACCESS_FINE_LOCATION")

        // Denied permissions get a second request, and whether the user confirms or cancels it,
        // initialization still runs, so a denial never keeps the user on the splash screen.
        PermissionManager.requestPermissions(this, permissions) { deniedList, allGranted ->
            if (!isFinishing && !isDestroyed) {
                if (!allGranted) {
                    PermissionManager.requestPermissionsAgain(this, deniedList) { confirmed, cancelled ->
                        if (!isFinishing && !isDestroyed) {
                            if (cancelled) {
                                startInit()
                            } else {
                                startInit()
                            }
                        }
                    }
                } else {
                    startInit()
                }
            }
        }
    }

    private fun startInit() {
        presenter?.start()
        AMapManager.startLocation()
        scheduleNavigation()
    }

    private fun scheduleNavigation() {
        // This is the fallback path: after SPLASH_DELAY (2000 ms), navigateNext runs even if no
        // login result has arrived.
        handler.postDelayed({
            navigateNext()
        }, SPLASH_DELAY)
    }

    override fun onDestroy() {
        // Drops the pending delayed navigation so it cannot fire after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onLoginSuccess() {
        if (hasPaused) navigateNext()
    }

    override fun onLoginFailed() {
        if (hasPaused) navigateNext()
    }

    private fun navigateNext() {
        if (!isPageOpen()) return
        AMapManager.stopLocation()
        // When a login result navigates first, this cancels the delayed post so the home route is
        // not opened a second time by it.
        handler.removeCallbacksAndMessages(null)
        ARouter.getInstance()
            .build("/main/home")
            .navigation()
        finish()
    }

    companion object {
        private const val SPLASH_DELAY = 2000L
    }
}
