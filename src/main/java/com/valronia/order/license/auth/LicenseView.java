/*
 * View contract for licence photo OCR and identity submission results. Its static helpers call
 * onSubmitResult and onRequestError with some arguments replaced by defaults, chosen through bits
 * of a mask.
 */
package com.valronia.order.license.auth;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.OcrInfoLicense;

/**
 * 选择证件照片-视图
 */
public interface LicenseView extends MvpView {

    /**
     * OCR识别失败
     *
     * @param errorCode 错误码
     */
    void onRequestError(int errorCode, String errorInfo);

    /**
     * 获取信息成功
     */
    void onOcrResult(OcrInfoLicense ocrInfo, int errorCode);

    /**
     * 身份认证失败
     *
     * @param flag 成功/失败
     * @param errorCode 错误码
     * @param canNext 是否可以跳过
     */
    void onSubmitResult(boolean flag, String errorCode, boolean canNext);

    /**
     * 身份认证成功
     */
    void showSubmitSuccessDialog();

    /**
     * 默认参数调用
     */
    final class DefaultImpls {
        /**
         * Bit 4 of mask marks canNext as omitted, so it becomes false. For example, mask 4 with
         * canNext true still calls onSubmitResult(flag, errorCode, false). A non-null handler is
         * rejected before the view is called.
         */
        public static void onSubmitResult$default(LicenseView view, boolean flag, String errorCode, boolean canNext,
            int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onSubmitResult");
            }
            view.onSubmitResult(flag, errorCode, (mask & 4) != 0 ? false : canNext);
        }

        public static void onRequestError$default(LicenseView view, int errorCode, String errorInfo, int mask,
            Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onRequestError");
            }
            // Bit 2 marks errorInfo as omitted and passes null instead, while other bits leave it
            // unchanged.
            view.onRequestError(errorCode, (mask & 2) != 0 ? null : errorInfo);
        }
    }

}
