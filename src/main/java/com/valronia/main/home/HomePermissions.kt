/*
 * Requests runtime permissions for HomeActivity through PermissionManager and reports the result
 * through PermissionCallback. The full request and the location request share requestAgain, which
 * asks once more for the denied permissions; if they are still not all granted, the location
 * permissions alone decide the result. The basic request reports nothing back. showLocationDialog
 * offers a way into the location settings.
 */
package com.valronia.main.home

import android.Manifest
import android.view.View
import com.example.rentalcarapp.R
import com.valronia.core.AppContext
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.permission.PermissionManager
import com.valronia.core.device.CallUtils

/**
 * Keeps no state; each method gets the activity it works on.
 */
internal class HomePermissions {

    /**
     * Each result lambda in requestPermissions, requestLocationPermissions and requestAgain calls
     * exactly one of these two methods.
     */
    interface PermissionCallback {
        fun onGranted()
        fun onDenied()
    }

    /**
     * Asks for storage, phone state and location together. If not all were granted, the denied
     * permissions go through requestAgain().
     */
    fun requestPermissions(activity: HomeActivity, callback: PermissionCallback) {
        // Five permissions are asked for together. If only storage is denied and stays denied on
        // the second request, requestAgain still reports onGranted as long as both location
        // permissions are held.
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_PHONE_STATE)
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        PermissionManager.requestPermissions(activity, permissions) { deniedPermissions, allGranted ->
            if (!activity.isAlive()) {
                callback.onDenied()
                return@requestPermissions
            }
            if (!allGranted) {
                requestAgain(activity, deniedPermissions, callback)
            } else {
                callback.onGranted()
            }
        }
    }

    /**
     * There is no callback, so the caller never learns the result. A dead activity or all
     * permissions granted ends the flow silently.
     */
    fun requestBasicPermissions(activity: HomeActivity) {
        // Location is not asked for here.
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_PHONE_STATE)

        PermissionManager.requestPermissions(activity, permissions) { deniedPermissions, allGranted ->
            if (!activity.isAlive() || allGranted) {
                return@requestPermissions
            }
            // The outcome of the second request is ignored
            PermissionManager.requestPermissionsAgain(activity, deniedPermissions) { _, _ ->
                activity.isAlive()
            }
        }
    }

    /**
     * Same flow as requestPermissions, limited to the two location permissions.
     */
    fun requestLocationPermissions(activity: HomeActivity, callback: PermissionCallback) {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)

        PermissionManager.requestPermissions(activity, permissions) { deniedPermissions, allGranted ->
            if (!activity.isAlive()) {
                callback.onDenied()
                return@requestPermissions
            }
            if (!allGranted) {
                requestAgain(activity, deniedPermissions, callback)
            } else {
                callback.onGranted()
            }
        }
    }

    // Asks once more for the denied permissions; without them only the location permissions decide the result
    private fun requestAgain(activity: HomeActivity, deniedPermissions: ArrayList<String>, callback: PermissionCallback) {
        // Example: after the second request fine location is still denied while coarse is granted.
        // hasLocationPermission returns false, so the callback gets onDenied.
        PermissionManager.requestPermissionsAgain(activity, deniedPermissions) { _, allGranted ->
            if (!activity.isAlive()) {
                callback.onDenied()
                return@requestPermissionsAgain
            }
            if (allGranted) {
                callback.onGranted()
                return@requestPermissionsAgain
            }

            if (!hasLocationPermission()) {
                callback.onDenied()
            } else {
                callback.onGranted()
            }
        }
    }

    /**
     * Reads the current grant state directly, not the lambda's result. Both permissions are
     * needed: coarse alone gives false.
     */
    fun hasLocationPermission(): Boolean {
        val coarseLocation = PermissionManager.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
        val fineLocation = PermissionManager.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
        return coarseLocation && fineLocation
    }

    /**
     * isCancelable is passed to setCancelable, while outside taps are always turned off through
     * setOutsideCancelable(false).
     */
    fun showLocationDialog(activity: HomeActivity, isCancelable: Boolean) {
        val dialog = RemindDialog(activity)
        dialog.setMessage(AppContext.getString(R.string.main_no_location_permission))
        dialog.setButtonText(AppContext.getString(R.string.text_i_know))
        dialog.setOutsideCancelable(false)
        dialog.setCancelable(isCancelable)
        dialog.setListener(object: RemindDialog.ButtonListener {
            // The single button opens the location settings and then dismisses the dialog.
            override fun onButtonClick(dialog: RemindDialog, button: View) {
                CallUtils.openLocationSettings(activity)
                DialogUtils.dismiss(activity, dialog)
            }
        })
        DialogUtils.show(activity, dialog)
    }
}
