package com.valronia.user.certificate.success;

import com.valronia.base.page.BasePresenter;

/**
 * Describe:证件认证成功页面Presenter
 */
public final class CertificateSuccessPresenter extends BasePresenter<CertificateSuccessView> {

}
