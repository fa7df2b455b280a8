/*
 * Supplies the typed email text and receives either the modify result or a failure callback.
 */
package com.valronia.user.modify.email;

import com.valronia.base.page.MvpView;

/**
 * Describe:修改邮箱View
 */

public interface EmailModifyView extends MvpView {

    String getEmailInput();

    void onModifySuccess(Object modifySuccess);

    void onModifyFailed();
}
