/*
 * Keeps the app's common configuration as JSON in its own preferences file. fetchConfig requests
 * it from the server, and on success ConfigCallback stores the returned data through writeConfig,
 * while getConfig reads and parses it. Reads never throw outward: a missing, empty or unparsable
 * value yields a fresh CommonConfig. Failed fetches are ignored, which leaves the last stored
 * value in place.
 */
package com.valronia.customer.api.format

import com.valronia.core.storage.prefs.SPManager
import com.valronia.core.log.Logger
import com.valronia.customer.api.bean.CommonConfig
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.service.ApiService
import com.google.gson.Gson

/**
 * 配置管理类
 */
object CommonConfigManager {
    private const val KEY_COMMON_CONFIG = "key_common_config"

    /**
     * Looked up by name on every access rather than held in a field.
     */
    private val spManager: SPManager
        get() = SPManager.get("sp_common_config")

    /**
     * 拉取配置
     */
    fun fetchConfig() {
        // No token handling and no error toasts for this request.
        ApiServiceFactory.create(ApiService::class.java).getAppCommon()
            .enqueue(ConfigCallback(false, false))
    }

    /**
     * 获取配置
     */
    fun getConfig(): CommonConfig {
        val data = spManager.getString(KEY_COMMON_CONFIG, null)
        var config: CommonConfig?
        config = if (data == null || 0 == data.length) {
            CommonConfig()
        } else {
            try {
                val gson = Gson()
                gson.fromJson(data, CommonConfig::class.java) ?: CommonConfig()
            } catch (e: Exception) {
                Logger.info("CommonConfigManager", "getCommonConfig ,convert data failed:$e")
                CommonConfig()
            }
        }
        return config
    }

    /**
     * 写入配置
     */
    private fun writeConfig(config: CommonConfig?) {
        // A successful response whose data is null clears the stored config, so getConfig returns
        // defaults afterwards.
        if (null == config) {
            spManager.remove(KEY_COMMON_CONFIG)
            return
        }
        val gson = Gson()
        val data = gson.toJson(config)
        spManager.putString(KEY_COMMON_CONFIG, data)
    }

    class ConfigCallback(
        handleTokenInvalid: Boolean,
        showErrorToast: Boolean
    ) : BaseApiCallback<CommonConfig?>(handleTokenInvalid, showErrorToast) {
        override fun onResult(code: Int?, t: Throwable?, isNetworkError: Boolean) {}

        override fun onData(data: CommonConfig?) {
            handleConfig(data)
        }

        fun handleConfig(config: CommonConfig?) {
            writeConfig(config)
        }
    }
}
