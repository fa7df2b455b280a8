/* Stand-in for the Alipay SDK (billing, not available here): own small code, only the members the app calls. It answers unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Payment through the stand-in: no cashier is shown and no money moves, so every payment ends
 * unpaid (resultStatus "4000", payment failed). Nothing here changes that answer.
 */
public class PayTask {

    public static final String UNPAID = "4000";
    private static volatile String resultStatus = UNPAID;

    public PayTask(Activity activity) {
    }

    /** Pays an order string; blocks like the SDK does (call it off the main thread). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "payment not made (stand-in)");
        return result;
    }

    /**
     * Takes over a page address of Alipay's H5 cashier (a host under alipay.com): returns true and
     * later hands the outcome to the callback on the main thread; false for any other address.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        final H5PayResultModel model = new H5PayResultModel();
        model.setResultCode(resultStatus);
        model.setReturnUrl("");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(model);
            }
        });
        return true;
    }
}
