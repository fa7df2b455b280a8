package com.valronia.user.settings;

import com.valronia.base.page.MvpView;

/**
 * Describe:设置View
 */

public interface SettingsView extends MvpView {

    /**
     * 提交注销结果
     *
     * @param logoutResult 注销结果
     */
    void onLogoutResult(Object logoutResult);

    /**
     * 注销失败：关闭等待框
     */
    void onLogoutFailed();
}
