package com.valronia.user.verified.info;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.AuthInfoLicense;

/**
 * Describe:认证信息页面的View
 */
public interface VerifiedInfoView extends MvpView {

    /**
     * 加载失败：提示请求失败并关闭页面
     */
    void showLoadFailed();

    /**
     * 展示获取的驾照信息
     *
     * @param authInfoLicense 获取已经提交的信息
     */
    void showAuthInfo(AuthInfoLicense authInfoLicense);
}
