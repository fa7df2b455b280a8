/*
 * Supplies the typed contact input and receives either a success result object or a failure
 * notice.
 */
package com.valronia.user.modify.contact;

import com.valronia.base.page.MvpView;

/**
 * Describe:修改联系人信息界面View
 */

public interface ContactModifyView extends MvpView {

    String getContactInput();

    void onModifySuccess(Object modifySuccess);

    void onModifyFailed();
}
