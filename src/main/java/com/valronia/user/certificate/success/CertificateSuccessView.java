package com.valronia.user.certificate.success;

import com.valronia.base.page.MvpView;

/**
 * Describe:证件认证成功页面的View
 */
public interface CertificateSuccessView extends MvpView {

}
