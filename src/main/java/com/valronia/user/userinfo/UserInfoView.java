/*
 * Receives either a load failure or a UserInfo to display; a nested class holds a static binding
 * helper.
 */
package com.valronia.user.userinfo;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.UserInfo;

/**
 * Describe:用户个人信息View
 */
public interface UserInfoView extends MvpView {

    /**
     * 加载失败，关闭等待框
     */
    void onLoadFailed();

    /**
     * 显示个人信息
     *
     * @param userInfo 个人信息
     */
    void showUserInfo(UserInfo userInfo);

    /**
     * 显示个人信息的空默认实现
     */
    final class UserInfoBinder {

        /**
         * The body is empty, so calling this changes neither the view nor the user info.
         */
        public static void bindUserInfo(UserInfoView view, UserInfo userInfo) {

        }
    }

}
