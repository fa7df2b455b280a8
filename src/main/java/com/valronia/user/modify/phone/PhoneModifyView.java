/*
 * Supplies the entered phone number, then receives either the change result as an Object or a
 * failure.
 */
package com.valronia.user.modify.phone;

import com.valronia.base.page.MvpView;

/**
 * Describe:修改手机号View
 */

public interface PhoneModifyView extends MvpView {

    String getPhoneNumber();

    void onModifyFailed();

    void onPhoneModified(Object modifyResult);
}
