/*
 * Sends the user to a newer build of this app by a route chosen from the build's channel name. The
 * "official" channel opens the server's download URL in a browser. Every other channel first
 * checks whether any app market from the channel table is installed. If one is, it asks the system
 * to open this app's own page in a market, and uses the browser only if that fails. Failures at
 * the browser step show a long toast. The only shared state is the read-only channel table.
 */
package com.midarel.update

import android.app.Activity
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.midarel.update.bean.UpdateInfo
import com.valronia.core.AppContext
import com.valronia.core.device.AppUtils
import com.valronia.core.device.CallUtils
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster

object UpdateManager {
    private const val TAG = "UpdateManager"

    /**
     * Maps channel names, as returned by AppContext.getChannel(), to an app-market package name;
     * mapOf keeps insertion order, so hasAnyMarketInstalled checks the entries top to bottom.
     */
    private val channelPackages: Map<String, String> = mapOf(
        "yyb" to "com.tencent.android.qqdownloader",
        "qh360" to "com.qihoo.appstore",
        "baidu" to "com.baidu.appsearch",
        "xiaomi" to "com.xiaomi.market",
        "huawei" to "com.huawei.appmarket",
        "wandoujia" to "com.wandoujia.phoenix2",
        "zhushou91" to "com.dragon.android.pandaspace",
        "anzhuo" to "com.hiapk.marketpho"
    )

    /**
     * Returns true only when the channel has a non-empty package in the table and the package
     * manager resolves it. A channel not in the map, such as "official", skips the run block and
     * yields false. NameNotFoundException, which getApplicationInfo throws for a missing package,
     * is also turned into false.
     */
    private fun isChannelMarketInstalled(channel: String): Boolean {
        var hasInstallMarket = false
        channelPackages[channel]?.takeIf {
            it.isNotEmpty()
        }?.run {
            try {
                // GET_UNINSTALLED_PACKAGES lets the lookup also match packages that were removed
                // with their data kept.
                val applicationInfo: ApplicationInfo? =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        AppContext.getContext().packageManager.getApplicationInfo(
                            this,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    } else {
                        AppContext.getContext().packageManager.getApplicationInfo(
                            this,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    }
                hasInstallMarket = applicationInfo != null
                Logger.info(TAG, "hasChannelMarket? $hasInstallMarket::$channel ,$this")
            } catch (e: PackageManager.NameNotFoundException) {
                hasInstallMarket = false
            }
        }
        return hasInstallMarket
    }

    /**
     * Tries every market package in table order and returns true at the first one that resolves. A
     * missing package throws NameNotFoundException, which is swallowed so the loop moves on. If no
     * entry resolves, it returns false.
     */
    private fun hasAnyMarketInstalled(): Boolean {
        for (entry in channelPackages.entries) {
            try {
                val applicationInfo: ApplicationInfo? =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        AppContext.getContext().packageManager.getApplicationInfo(
                            entry.value,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    } else {
                        AppContext.getContext().packageManager.getApplicationInfo(
                            entry.value,
                            PackageManager.GET_UNINSTALLED_PACKAGES
                        )
                    }
                val hasMarket = applicationInfo != null
                Logger.info(
                    TAG, "hasMarket? $hasMarket::${entry.key} ,${entry.value}"
                )
                if (hasMarket) {
                    return true
                }
            } catch (ignore: PackageManager.NameNotFoundException) {
            }
        }
        return false
    }

    // 通过不同渠道名称跳转到不同应用市场
    fun startUpdate(activity: Activity, info: UpdateInfo) {
        // 获取当前渠道
        val channel = AppContext.getChannel()
        // Only the exact string "official" goes straight to the browser; any other value,
        // including a channel absent from channelPackages, takes the market path.
        when (channel) {
            "official" -> {
                // A false result from openBrowser means no page could be opened, and only then is
                // the failure toast shown.
                var success = CallUtils.openBrowser(activity, info.downloadUrl)
                if (!success) {
                    Toaster.showLongRes(R.string.update_failed)
                }
                Logger.info(TAG, "official download is open success:$success")
            }
            else -> {
                // Either check passing is enough to try a market, so a channel whose own market is
                // missing still uses a market when another listed one is installed.
                val isMarketInstall = isChannelMarketInstalled(channel)
                val isOtherMarketInstall =
                    hasAnyMarketInstalled()
                if (isMarketInstall || isOtherMarketInstall) {
                    // openMarket is given this app's own package name, not a market package, so
                    // which installed market opens is left to CallUtils and the system.
                    var openMarketResult =
                        CallUtils.openMarket(
                            activity,
                            AppUtils.getAppPackageName(
                                AppContext.getContext()
                            )
                        )
                    Logger.info(
                        TAG,
                        "market is install,$channel market open result:$openMarketResult"
                    )
                    // The browser is the fallback when no market could be opened, and it uses the
                    // same download URL as the official channel.
                    if (!openMarketResult) {
                        val downloadUrl = info.downloadUrl
                        Logger.info(
                            TAG,
                            "market is install,$channel update by browser, url:${downloadUrl}"
                        )
                        // A null or empty URL counts as empty, so nothing more happens here: no
                        // browser is opened and no toast is shown.
                        if (!TextUtils.isEmpty(downloadUrl)) {
                            openMarketResult = CallUtils.openBrowser(activity, downloadUrl)
                            Logger.info(
                                TAG,
                                "market is install,$channel update by browser, success? $openMarketResult"
                            )
                            if (!openMarketResult) {
                                Toaster.showLongRes(R.string.update_failed)
                            }
                        }
                    }
                } else {
                    // No listed market resolved, so go straight to the browser; as above, an empty
                    // or null URL ends the call silently.
                    val downloadUrl = info.downloadUrl
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        val openBrowserResult = CallUtils.openBrowser(activity, downloadUrl)
                        Logger.info(
                            TAG,
                            "not install market,$channel update by browser, success? $openBrowserResult"
                        )
                        if (!openBrowserResult) {
                            Toaster.showLongRes(R.string.update_failed)
                        }
                    }
                }
            }
        }
    }
}
