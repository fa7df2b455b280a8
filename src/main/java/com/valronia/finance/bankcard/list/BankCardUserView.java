package com.valronia.finance.bankcard.list;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.UserInfo;

/**
 * 银行卡界面的用户信息视图
 */
public interface BankCardUserView extends MvpView
{
    /**
     * 显示用户信息的部分属性
     */
    void showUserInfo(UserInfo userInfo);

    /**
     * 获取用户信息失败：关闭等待框
     */
    void onUserInfoFailed();

    /**
     * 用户信息的默认处理类
     */
    final class UserInfoBinder
    {
        /**
         * 默认实现，不做任何处理
         */
        public static void bindUserInfo(final BankCardUserView userView, final UserInfo userInfo)
        {
        }
    }
}
