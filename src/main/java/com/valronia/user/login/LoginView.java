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
     * 显示Loading信息
     */
    void showLoading();

    /**
     * 隐藏Loading信息
     */
    void hideLoading();

}
