/*
 * Hands out Retrofit service proxies keyed by interface name, rebuilding them when the session
 * token from UserManager differs from the one last used. Both entry points go through
 * createService. Under one lock, createService clears every cached proxy, resets RetrofitFactory
 * and builds the proxy from the standard or the upload Retrofit.
 */
package com.valronia.customer.api.client;

import com.valronia.customer.api.UserManager;

import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * API 服务统一创建工厂
 */
public final class ApiServiceFactory {

    private static final Object lock = new Object();
    /**
     * Token last read under the lock. It stays null until the first rebuild, so the first call
     * always counts as a token change.
     */
    private static volatile String cachedToken = null;

    private static volatile ConcurrentHashMap<String, Object> serviceCache = new ConcurrentHashMap<>();

    /**
     * 创建普通服务实例（带签名验证，15秒超时）
     */
    public static <T> T create(Class<T> serviceClass) {
        return createService(serviceClass, false);
    }

    /**
     * 创建上传服务实例（不带签名验证，60秒超时）
     */
    public static <T> T createUpload(Class<T> serviceClass) {
        return createService(serviceClass, true);
    }

    @SuppressWarnings("unchecked")
    private static <T> T createService(Class<T> clazz, boolean isUpload) {
        String cacheKey = clazz.getName();
        T service = (T) serviceCache.get(cacheKey);
        String token = cachedToken;
        boolean tokenChanged = isTokenChanged(token);

        if (service == null || tokenChanged) {
            synchronized (lock) {
                // Wipes the proxies of every interface, not just this one, so a cache miss for one
                // interface forces the others to be rebuilt on their next call.
                clearCache();
                if (tokenChanged) {
                    token = UserManager.getInstance().getToken();
                    cachedToken = token;
                }
                Retrofit retrofit = isUpload
                        ? RetrofitFactory.getUploadRetrofit(token)
                        : RetrofitFactory.getApiRetrofit(token);
                service = retrofit.create(clazz);
                serviceCache.put(cacheKey, service);
            }
        }
        return service;
    }

    private static boolean isTokenChanged(String lastToken) {
        String currentToken = UserManager.getInstance().getToken();
        return lastToken == null || !lastToken.equals(currentToken);
    }

    private static void clearCache() {
        synchronized (lock) {
            serviceCache.clear();
            RetrofitFactory.reset();
        }
    }
}
