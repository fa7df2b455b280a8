/*
 * Keeps one order configuration cached as JSON under "keyOrderConfig" in the "spOrderConfig"
 * preferences. fetchOrderConfig starts an asynchronous request, and its callback stores each
 * non-null result. getOrderConfig parses whatever is stored. Until a fetch has stored something,
 * readers get a freshly built default, so early reads see default values.
 */
package com.valronia.customer.api.format

import com.google.gson.Gson
import com.valronia.core.storage.prefs.SPManager
import com.valronia.customer.api.bean.OrderConfig
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.service.ApiService

/**
 * Manages order-configuration storage: fetches the config from the API,
 * persists it locally, and provides a default fallback.
 */
object OrderConfigManager {

    fun fetchOrderConfig() {
        // The callback is built with loading and toast both off, and its result only updates
        // storage.
        ApiServiceFactory.create(ApiService::class.java).getOrderConfigs()
            .enqueue(OrderConfigCallback(false, false))
    }

    /**
     * Builds a new object on every call. An empty or absent string, or JSON that parses to null,
     * yields the default.
     */
    fun getOrderConfig(): OrderConfig {
        val json = openConfigPrefs().getString("keyOrderConfig", "")
        return if (json.isNullOrEmpty()) defaultOrderConfig()
        else Gson().fromJson(json, OrderConfig::class.java) ?: defaultOrderConfig()
    }

    private class OrderConfigCallback(
        showLoading: Boolean,
        showToast: Boolean
    ) : BaseApiCallback<OrderConfig>(showLoading, showToast) {

        override fun onData(data: OrderConfig?) {
            // A null body leaves the previously stored config in place rather than clearing it.
            if (data != null) {
                openConfigPrefs().putString("keyOrderConfig", Gson().toJson(data))
            }
        }

        /**
         * Failures are ignored, so whatever was stored before, or else the default, stays in use.
         */
        override fun onResult(code: Int?, t: Throwable?, isNetworkError: Boolean) {}
    }

    private fun openConfigPrefs(): SPManager =
        SPManager.get("spOrderConfig")

    private fun defaultOrderConfig(): OrderConfig {
        return OrderConfig().apply {
            maxCancelOrderCountEachDay = 10
            createOrderTimeAndGaincarTimeMinHours = 2
            createOrderTimeAndGaincarTimeMaxDays = 90
            gaincarTimeAndBackcarTimeMinHours = 24
            gaincarTimeAndBackcarTimeMaxDays = 90
            defaultRentalDays = 2
            defaultTimeIntervalMinutes = 30
            hourExceedsThresholdToOneDay = 4
            continueOrderMinHoursBeforeBackCar = 4
            continueOrderMinRentalDays = 1
        }
    }
}
