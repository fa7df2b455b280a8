/*
 * Chooses the server base address and the H5 page address from the debug flag of
 * AppContext.INSTANCE, read again on every call. In debug, the base address comes from SPManager
 * under key_debug_url, with a fixed test address as the fallback, and setDebugUrl overwrites it.
 * In release, both addresses are fixed strings.
 */
package com.valronia.customer.api;

import com.valronia.core.AppContext;
import com.valronia.core.storage.prefs.SPManager;

public class ApiUrls {

    public static String getBaseUrl() {
        if(AppContext.INSTANCE.isDebug()) {
            return getDebugUrl();
        }
        return getReleaseUrl();
    }

    public static void setDebugUrl(String url) {
        // Null or empty input leaves the stored address as it was.
        if (url == null || url.length() <= 0) {
            return;
        }
        SPManager.getInstance().putString("key_debug_url",url);
    }
    private static String getDebugUrl() {
        return SPManager.getInstance().getString("key_debug_url","https://test-renter-mobile.example/renter-mobile-web/");
    }

    private static String getReleaseUrl() {
        return "https://prd-renter-mobile.example/renter-mobile-web/";
    }

    public static String getH5Url() {
        if(AppContext.INSTANCE.isDebug()) {
            return getH5DebugUrl();
        }
        return getH5ReleaseUrl();
    }

    private static String getH5DebugUrl() {
        return "https://dev-m.example/H5toApp10.html";
    }

    private static String getH5ReleaseUrl() {
        return "https://h5.example/H5toApp10.html";
    }
}
