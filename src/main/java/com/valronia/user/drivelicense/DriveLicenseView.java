package com.valronia.user.drivelicense;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.License;

/**
 * Describe:驾驶证View
 */

public interface DriveLicenseView extends MvpView {


    /**
     * 显示驾驶证信息
     */
    void showDriveLicense(License license);

    /**
     * 显示错误信息
     */
    void showErrorMessage(String errorMessage);
}
