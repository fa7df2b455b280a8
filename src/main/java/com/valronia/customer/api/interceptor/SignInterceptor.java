/*
 * Adds app, device, locale and session headers to every request and, when enabled, signs GET query
 * strings and POST bodies. The parameters go into a TreeMap so they are ordered by key. They are
 * joined as key=value pairs followed by a key entry, URL-decoded, hashed with Md5Util and
 * lowercased. The result is appended as a sign parameter. POST bodies, whether form or JSON, are
 * re-sent as a form body holding the kept parameters plus sign.
 */
package com.valronia.customer.api.interceptor;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valronia.core.AppContext;
import com.valronia.core.log.Logger;
import com.valronia.core.util.crypto.Md5Util;
import com.valronia.core.device.AppUtils;
import com.valronia.core.device.DeviceUtils;
import com.valronia.customer.api.UserManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SignInterceptor implements Interceptor {

    /**
     * Read once when the class loads, so a later debug change in AppContext does not affect the
     * body logging here.
     */
    private static final boolean debugEnabled = AppContext.INSTANCE.isDebug();
    private static final String SIGN_KEY;
    /**
     * False for the upload client: only headers are added, and the request URL and body are left
     * as sent.
     */
    private boolean signEnabled = true;

    static {
        if (debugEnabled) {
            SIGN_KEY = "YOUR_SIGN_KEY";
        } else {
            SIGN_KEY = "YOUR_SIGN_KEY";
        }
    }

    public SignInterceptor(boolean isSignEnabled) {
        this.signEnabled = isSignEnabled;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        addHeaders(builder);

        // Methods other than GET and POST, such as PUT or DELETE, get headers but no sign.
        if (signEnabled) {
            String method = request.method();
            if ("GET".equalsIgnoreCase(method)) {
                signGetUrl(request, builder);
            } else if ("POST".equalsIgnoreCase(method)) {
                signFormBody(request, builder);
            }
        }
        return chain.proceed(builder.build());
    }

    private void signFormBody(Request request, Request.Builder newBuilder) {
        RequestBody body = request.body();
        Gson gson = new Gson();
        TreeMap<String, String> newWords = new TreeMap<String, String>();//请用TreeMap,字典排序
        if (body instanceof FormBody) {
            FormBody formBody = (FormBody) body;
            if (formBody != null) {
                int size = formBody.size();
                for (int i = 0; i < size; i++) {
                    String name = formBody.name(i);
                    // Empty names or values are dropped, and a repeated name keeps its last value.
                    // Dropped entries never appear in the sign or in the rebuilt body.
                    String value = "" + formBody.value(i);

                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                        newWords.put(name, value);
                    }
                }
            }
        } else {
            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A non-form body is read as a JSON object, and each value is turned into text with
            // String.valueOf. Gson reads plain numbers into Double, so 5 becomes 5.0 in both the
            // sign and the body.
            Map<String, Object> oldMap = gson.fromJson(buffer.readUtf8(),
                    HashMap.class);
            if (oldMap != null) {
                Set<String> keys = oldMap.keySet();
                if (keys != null) {
                    for (String name : keys) {
                        String safeName = name == null ? "" : name;
                        Object valueNullSafe = oldMap.get(name);
                        String value =valueNullSafe==null? "": String.valueOf(valueNullSafe);

                        if (!TextUtils.isEmpty(safeName) && !TextUtils.isEmpty(value)) {
                            newWords.put(safeName, value);
                        }
                    }
                }
            }
        }

        if (debugEnabled) {
            Logger.info("Http", "post origin body:" + newWords);
        }

        FormBody.Builder newBed = new FormBody.Builder();
        for (Map.Entry<String, String> entry : newWords.entrySet()) {
            newBed.add(entry.getKey(), entry.getValue());
        }

        String sign = sign(newWords);
        // Added after signing, so sign is not part of its own input. This map entry is not read
        // afterwards.
        newWords.put("sign", sign);
        newBed.add("sign", sign);
        // Replaces the original body, so a JSON POST leaves as form-encoded data.
        newBuilder.post(newBed.build());
    }

    public static String sign(TreeMap<String, String> newWords) {
        String sortedStr = buildSignString(newWords);
        String sign = Md5Util.md5(sortedStr);
        sign = sign.toLowerCase();
        return sign;
    }

    private static String buildSignString(TreeMap<String, String> paramSort) {
        String sortedStr;
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> es = paramSort.entrySet();//所有参与传参的参数按照accsii排序（升序）
        for (Map.Entry<String, String> entry : es) {
            // Example: {b=2, a=1} becomes a=1&b=2&sqzlKey= followed by SIGN_KEY. The trailing pair
            // is appended after the sorted ones, not sorted into them.
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append("sqzlKey=").append(SIGN_KEY);
        try {
            // Decoding turns percent sequences and plus signs in names or values back into
            // characters before hashing. A malformed percent sequence throws
            // IllegalArgumentException, and then the undecoded string is used.
            sortedStr = URLDecoder.decode(sb.toString(), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            sortedStr = sb.toString();
            Logger.info("Http", "generateSortedString:" + e);
        }

        // The key is masked before logging. This line runs whether or not debugEnabled is set.
        Logger.info("Http", "generateSortedString::" + sortedStr.replace(SIGN_KEY, "***"));
        return sortedStr;
    }

    private void signGetUrl(Request request, Request.Builder newBuilder) {
        HttpUrl url = request.url();
        Set<String> names = url.queryParameterNames();

        TreeMap<String, String> newWords = new TreeMap<String, String>();//请用TreeMap,字典排序

        HttpUrl.Builder builder = url.newBuilder();
        for (String name : names) {
            // queryParameter returns only the first value, so for a repeated name such as a=1&a=2
            // the value 1 is kept and the other values are removed.
            String value = url.queryParameter(name);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
                newWords.put(name, value);
            }

            // Every original parameter is removed, including empty ones. The URL is then rebuilt
            // from the sorted map alone, so parameters with empty values are dropped.
            builder.removeAllQueryParameters(name);
        }

        for (Map.Entry<String, String> word : newWords.entrySet()) {
            builder.addQueryParameter(word.getKey(), word.getValue());
        }

        String sign = sign(newWords);
        builder.addQueryParameter("sign", sign);
        newBuilder.url(builder.build());
    }


    private void addHeaders(Request.Builder newBuilder) {
        newBuilder.header("IZU-APP-VERSION", AppUtils.getVersionName(AppContext.INSTANCE.getContext()));
        newBuilder.header("IZU-APP-SHORTVERSION", String.valueOf(AppUtils.getVersionCode(AppContext.INSTANCE.getContext())));
        newBuilder.header("IZU-DEVICE-TYPE", "1");
        newBuilder.header("IZU-DEVICE-BRAND", DeviceUtils.getBrand());
        newBuilder.header("IZU-DEVICE-MODEL", DeviceUtils.getModel());
        newBuilder.header("IZU-DEVICE-OS-TYPE", "1");
        newBuilder.header("IZU-DEVICE-OS-VERSION", DeviceUtils.getReleaseVersion());
        newBuilder.header("IZU-DEVICE-CHANNEL", AppContext.INSTANCE.getChannel());

        String androidId = DeviceUtils.getAndroidId(AppContext.INSTANCE.getContext());
        // The device id and IMEI headers are sent only when non-blank, and the session token only
        // when non-empty. The other headers are always set.
        if (androidId != null && androidId.trim().length() != 0) {
            newBuilder.header("IZU-DEVICE-ID", androidId);
        }

        String imei = DeviceUtils.getImei(AppContext.INSTANCE.getContext());
        if (imei != null && imei.trim().length() != 0) {
            newBuilder.header("IZU-DEVICE-IMEI-IDFA", imei);
        }

        String token = UserManager.getInstance().getToken();
        if (token != null && token.length() > 0) {
            newBuilder.header("IZU-SESSION-TOKEN", token);
        }

        newBuilder.header("IZU-I18N", DeviceUtils.getLocale(AppContext.INSTANCE.getContext()));
    }
}
