package com.valronia.user.login;

import com.valronia.base.page.MvpView;

/**
 * Describe:登录界面View
 */
public interface LoginView extends MvpView {

    /**
     * 显示Toast信息
     *
     * @param message 需要显示的信息
     */
    void showMessage(String message);

    /**
     * 验证码已发送：开始重发倒计时
     */
    void onVerifyCodeSent();

    /**
     * 发送验证码失败：恢复发送按钮
     */
    void enableSendCode();

}
