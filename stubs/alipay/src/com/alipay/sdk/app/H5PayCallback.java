/* Stand-in for the Alipay SDK (billing, not available here): own small code, only the members the app calls. It answers unpaid. */
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
