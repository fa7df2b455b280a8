package com.valronia.user.verified.guide;

import com.valronia.base.page.MvpView;

/**
 * Describe:验证指导界面View
 */
public interface VerifiedGuideView extends MvpView {

    /**
     * 显示认证结果（认证失败时调用）
     *
     * @param message 服务端提示信息，可为空
     * @param failed  是否认证失败
     */
    void showVerifyResult(String message, boolean failed);

    /**
     * 认证成功：通知识别结果并关闭页面
     */
    void onVerifySuccess();

}
