/*
 * Logs each HTTP exchange when the app is in debug mode. It always buffers the response body into
 * a string and returns a copy of the response whose body is rebuilt from that string with the
 * original content type. Request details are logged before proceeding; the response URL, elapsed
 * time, code and body are logged after.
 */
package com.valronia.customer.api.interceptor;

import com.valronia.core.AppContext;
import com.valronia.core.log.Logger;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String contentValue = "";

        Request request = chain.request();
        if (AppContext.INSTANCE.isDebug()) {
            HttpUrl httpUrl = request.url();
            Connection connection = chain.connection();
            Headers headers = request.headers();
            RequestBody body = request.body();
            Logger.debugWithTag("Http", "Request Url:" + httpUrl + "\nConnection:" + connection + "\nHeaders:" + headers + "\nBody:" + body);
        }

        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        // Elapsed time is logged in milliseconds: 250,000,000 ns between t1 and t2 prints as
        // 250.0.
        long t2 = System.nanoTime();

        Response.Builder responseBuilder;
        MediaType contentType = null;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            contentType = responseBody.contentType();
            // string() consumes the body, which is why a new body is built below. A null body
            // leaves contentType null and the content empty, so the copy carries an empty body.
            contentValue = responseBody.string();
            if (contentValue == null) {
                contentValue = "";
            }
        }

        if (AppContext.INSTANCE.isDebug()) {
            HttpUrl httpUrl = response.request().url();
            int code = response.code();
            Logger.debugWithTag("Http", "Response - Request Url:" + httpUrl + "\nTime Used:" + ((t2 - t1) / 1e6) + "\nResponse Code:" + code
                    + "\nResponse Content:" + contentValue);
        }

        // 响应体已被读取，需重新包装后返回
        responseBuilder = response.newBuilder()
                .body(ResponseBody.create(contentType, contentValue));

        Response result = responseBuilder.build();
        // Closing the original releases its resources. The returned copy holds its own buffered
        // body and no longer reads from it.
        response.close();

        return result;
    }
}
