package com.valronia.customer.api.client;

import com.valronia.customer.api.UserManager;

import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

/**
 * API 服务统一创建工厂
 */
public final class ApiServiceFactory {

    private static final Object lock = new Object();
    private static volatile String cachedBaseUrl = null;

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
        String token2 = cachedBaseUrl;
        boolean tokenChanged = isTokenChanged(token2);

        if (service == null || tokenChanged) {
            synchronized (lock) {
                clearCache();
                if (tokenChanged) {
                    token2 = UserManager.getInstance().getToken2();
                    cachedBaseUrl = token2;
                }
                Retrofit retrofit = isUpload
                        ? RetrofitFactory.getUploadRetrofit(token2)
                        : RetrofitFactory.getApiRetrofit(token2);
                service = retrofit.create(clazz);
                serviceCache.put(cacheKey, service);
            }
        }
        return service;
    }

    private static boolean isTokenChanged(String cachedToken2) {
        String currentToken2 = UserManager.getInstance().getToken2();
        return cachedToken2 == null || !cachedToken2.equals(currentToken2);
    }

    private static void clearCache() {
        synchronized (lock) {
            serviceCache.clear();
            RetrofitFactory.reset();
        }
    }
}
