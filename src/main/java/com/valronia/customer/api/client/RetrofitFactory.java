/*
 * Builds and keeps one Retrofit for signed API calls and one for uploads, each on its own
 * OkHttpClient with a sign interceptor followed by a logging interceptor. Both share one token
 * field. A getter rebuilds its instance when that instance is null or the field no longer matches
 * UserManager's current token. reset clears everything so the next getters rebuild.
 * ApiServiceFactory reaches these static fields by calling reset and then a getter while holding
 * its lock.
 */
package com.valronia.customer.api.client;

import android.os.Build;

import com.google.gson.Gson;
import com.valronia.core.log.Logger;
import com.valronia.customer.api.ApiUrls;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.interceptor.LoggingInterceptor;
import com.valronia.customer.api.interceptor.SignInterceptor;
import com.valronia.customer.api.tls.TlsSocketFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.platform.Platform;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 和 OkHttp 的创建与缓存
 */
final class RetrofitFactory {

    private static Retrofit apiRetrofit;
    private static Retrofit uploadRetrofit;

    /**
     * Shared by both Retrofit instances, so a rebuild of either one stores the token that both are
     * later compared against.
     */
    private static String cachedToken = null;

    /**
     * 获取普通 API 的 Retrofit，15秒超时
     */
    static Retrofit getApiRetrofit(String token) {
        if (isClientStale(apiRetrofit)) {
            cachedToken = token;

            // Signing is on here. Interceptors run in the order added, so the logger sees the
            // request after the headers and sign have been applied.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .addInterceptor(new SignInterceptor(true))
                    .addInterceptor(new LoggingInterceptor())
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS);

            // On SDK 16 to 20 the client uses TlsSocketFactory. If that factory cannot be created,
            // the failure is logged and OkHttp's default socket factory stays in place.
            if (16 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 20) {
                try {
                    TlsSocketFactory sslFactory = new TlsSocketFactory();
                    builder.sslSocketFactory(sslFactory, Platform.get().trustManager(sslFactory));
                } catch (Exception e) {
                    Logger.info("RetrofitFactory", "########getApiRetrofit#######set sslSocketFactory failure:" + e);
                }
            }

            OkHttpClient okHttpClient = builder.build();
            apiRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getBaseUrl())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .build();
        }
        return apiRetrofit;
    }

    /**
     * 获取上传文件的 Retrofit，60秒超时
     */
    static Retrofit getUploadRetrofit(String token) {
        if (isClientStale(uploadRetrofit)) {
            cachedToken = token;

            // Same as the API client, except that signing is off (headers only) and each timeout
            // is 60 seconds instead of 15.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .addInterceptor(new SignInterceptor(false))
                    .addInterceptor(new LoggingInterceptor())
                    .connectTimeout(60L, TimeUnit.SECONDS)
                    .readTimeout(60L, TimeUnit.SECONDS)
                    .writeTimeout(60L, TimeUnit.SECONDS);

            if (16 <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= 20) {
                try {
                    TlsSocketFactory sslFactory = new TlsSocketFactory();
                    builder.sslSocketFactory(sslFactory, Platform.get().trustManager(sslFactory));
                } catch (Exception e) {
                    Logger.info("RetrofitFactory", "#########getUploadRetrofit######set sslSocketFactory failure:" + e);
                }
            }

            OkHttpClient okHttpClient = builder.build();
            uploadRetrofit = new Retrofit.Builder()
                    .baseUrl(ApiUrls.getBaseUrl())
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(createGson()))
                    .build();
        }
        return uploadRetrofit;
    }

    /**
     * 判断当前 Retrofit 对应的 token 是否过期
     * @param retrofit 当前缓存的 Retrofit 实例
     * @return true 表示需要重建，false 表示可以复用
     */
    private static boolean isClientStale(Retrofit retrofit) {
        // Stale when the instance was never built or was cleared by reset, or when the user's
        // token has changed since the last build of either instance.
        return retrofit == null
                || cachedToken == null
                || !cachedToken.equals(UserManager.getInstance().getToken());
    }

    /**
     * 重置所有缓存的 Retrofit 实例
     */
    static void reset() {
        cachedToken = null;
        apiRetrofit = null;
        uploadRetrofit = null;
    }

    private static Gson createGson() {
        return new Gson();
    }
}
