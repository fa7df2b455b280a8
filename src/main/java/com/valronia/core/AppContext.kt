package com.valronia.core

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.android.walle.WalleChannelReader

object AppContext {

    /**
     * Any getter before init() throws UninitializedPropertyAccessException, as this lateinit field
     * is still unset.
     */
    private lateinit var mContext: Application

    private var debug = true

    fun init(context: Application, isDebug: Boolean) {
        mContext = context
        debug = isDebug
    }

    fun getContext(): Context = mContext

    fun isDebug(): Boolean = debug

    fun getString(@StringRes id: Int): String = mContext.getString(id)

    fun getResources(): Resources {
        return mContext.resources
    }

    fun getChannel(): String {
        // Builds with no Walle channel written into the APK get null here, so they report
        // "official".
        return WalleChannelReader.getChannel(getContext()) ?: "official"
    }

    /**
     * Go to the home page.
     *
     * @param context Always an instance of Activity.
     */
    fun navigateToHome(context: AppCompatActivity, action: Int = 1) {
        // Both navigate methods must use the same route and extra key so the home page gets one
        // action value either way.
        ARouter.getInstance().build("/main/home")
            .withInt("key_back_home_action", action)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)  // Bring the existing home page back to the top
            .navigation()
    }

    /**
     * Go to the home page.
     */
    fun navigateToHomeByAction(action: Int) {
        ARouter.getInstance().build("/main/home")
            .withInt("key_back_home_action", action)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)  // Bring the existing home page back to the top
            .navigation()
    }
}
