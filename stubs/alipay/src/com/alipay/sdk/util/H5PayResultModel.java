/* Stand-in for the Alipay SDK (billing, not available here): own small code, only the members the app calls. It answers unpaid. */
package com.alipay.sdk.util;

/** Outcome of an intercepted H5 payment: the result code ("9000" paid) and the page to return to. */
public class H5PayResultModel {
    private String resultCode;
    private String returnUrl;

    public String getResultCode() { return resultCode; }
    public void setResultCode(String resultCode) { this.resultCode = resultCode; }
    public String getReturnUrl() { return returnUrl; }
    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }

    @Override
    public String toString() {
        return "resultCode=" + resultCode + ", returnUrl=" + returnUrl;
    }
}
