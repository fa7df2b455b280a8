/*
 * Abstract MultiDex application base that sets up shared services in a fixed order.
 * attachBaseContext hands this application to AppContext with the debug flag false, so the
 * isDebug() check in onCreate reads that value. onCreate then starts AppLifecycleManager,
 * initializes ARouter and registers SmartRefreshLayout's default header, footer and footer texts.
 * onTerminate notifies AppLifecycleManager before the framework teardown.
 */
package com.valronia.core

import android.content.Context
import android.support.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter

abstract class BaseApplication : MultiDexApplication() {

    /**
     * Runs before onCreate, so AppContext already holds the application when the lifecycle manager
     * and router are set up.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Initialize AppContext
        AppContext.init(this, false)
    }

    override fun onCreate() {
        super.onCreate()
        AppLifecycleManager.getInstance().init(this)
        AppLifecycleManager.getInstance().onCreate(applicationContext)
        // These two lines must be written before init, otherwise these configurations will be invalid in the init process
        if (AppContext.isDebug()) {
            ARouter.openLog()     // Print log
            ARouter.openDebug()   // Turn on debugging mode
        }
        ARouter.init(this)
        initRefreshDefaults()
    }

    /**
     * The labels are written to class-level ClassicsFooter fields that all footers share, before
     * any footer is created. They are read from string resources, so they follow the app's locale.
     */
    private fun initRefreshDefaults() {
        ClassicsFooter.REFRESH_FOOTER_PULLING = getString(R.string.text_footer_pulling)
        ClassicsFooter.REFRESH_FOOTER_RELEASE = getString(R.string.text_footer_release)
        ClassicsFooter.REFRESH_FOOTER_REFRESHING = getString(R.string.text_footer_refreshing)
        ClassicsFooter.REFRESH_FOOTER_LOADING = getString(R.string.text_footer_loading)
        ClassicsFooter.REFRESH_FOOTER_FINISH = getString(R.string.text_footer_finish)
        ClassicsFooter.REFRESH_FOOTER_FAILED = getString(R.string.text_footer_failed)
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.text_footer_nothing)
        // These creators become the defaults for refresh layouts built after this call, which is
        // why this runs at startup.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(HeaderCreator())
        SmartRefreshLayout.setDefaultRefreshFooterCreator(FooterCreator())
    }

    internal class HeaderCreator : DefaultRefreshHeaderCreator {
        override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
            // Uses colorPrimary as the layout's primary color and white as its accent.
            layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white)
            return ClassicsHeader(context)
        }
    }

    internal class FooterCreator : DefaultRefreshFooterCreator {
        override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
            return ClassicsFooter(context).setDrawableSize(20f)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    /**
     * The lifecycle manager is notified before super, while the application is still fully alive.
     */
    override fun onTerminate() {
        AppLifecycleManager.getInstance().onTerminate()
        super.onTerminate()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }
}
