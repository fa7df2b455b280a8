package com.valronia.core.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.valronia.core.AppContext

/**
 * Runtime permissions with a callback: a head-less fragment asks the system and hands back the
 * answer. Permissions already granted are not asked for again.
 */
object PermissionManager {

    private const val FRAGMENT_TAG = "core_permission_request"

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * First round: requestResultCallback(denied permissions, all granted).
     */
    fun requestPermissions(activity: Activity, permissions: ArrayList<String>,
                           requestResultCallback: (ArrayList<String>, Boolean) -> Unit) {
        ask(activity, permissions) { denied -> requestResultCallback(denied, denied.isEmpty()) }
    }

    /**
     * Second round for the permissions denied in the first: requestResultCallback(showMessage,
     * all granted); showMessage is true when one of them stays denied for good ("don't ask
     * again"), so only the settings screen can grant it.
     */
    fun requestPermissionsAgain(activity: Activity, permissions: ArrayList<String>,
                                requestResultCallback: (Boolean, Boolean) -> Unit) {
        ask(activity, permissions) { denied ->
            val denyForever = denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
            requestResultCallback(denied.isNotEmpty() && denyForever, denied.isEmpty())
        }
    }

    private fun ask(activity: Activity, permissions: ArrayList<String>, onDenied: (ArrayList<String>) -> Unit) {
        val missing = ArrayList(permissions.filter { !isGranted(it) })
        if (missing.isEmpty()) {
            onDenied(ArrayList())
            return
        }
        val fragmentManager = (activity as FragmentActivity).supportFragmentManager
        val fragment = RequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.onResult = onDenied
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var permissions: Array<String> = arrayOf()
        var onResult: ((ArrayList<String>) -> Unit)? = null

        override fun onCreate(savedInstanceState: android.os.Bundle?) {
            super.onCreate(savedInstanceState)
            if (onResult == null) {
                // re-created by the system without its caller: nothing to answer
                fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
                return
            }
            requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            val denied = ArrayList<String>()
            permissions.forEachIndexed { i, p ->
                if (i >= grantResults.size || grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(p)
            }
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            onResult?.invoke(denied)
            onResult = null
        }
    }
}
