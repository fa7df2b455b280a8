/*
 * View contract for showing driving-licence information or an error message. Its static helper
 * calls showError with the message replaced by null when bit 1 of the mask is set.
 */
package com.valronia.order.license.info;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.AuthInfoLicense;

/**
 * @description: 驾驶证信息展示-视图
 */
public interface LicenseInfoView extends MvpView {

    /**
     * 显示 驾驶信息
     */
    void showLicenseInfo(AuthInfoLicense msg);

    /**
     * 显示报错信息
     */
    void showError(String message);

    /**
     * 默认参数调用
     */
    final class DefaultImpls {
        public static void showError$default(LicenseInfoView view, String message, int mask,
            Object handler) {
            // Any non-null handler throws before the view is reached.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showError");
            }
            view.showError((mask & 1) != 0 ? null : message);
        }
    }

}
