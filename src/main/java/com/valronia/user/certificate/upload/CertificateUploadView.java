/*
 * Three getters match the query parameters of UserApi.uploadViolationImage; two callbacks receive
 * its Object result or a failure.
 */
package com.valronia.user.certificate.upload;

import com.valronia.base.page.MvpView;

/**
 * Describe:证件上传界面View
 */
public interface CertificateUploadView extends MvpView {

    void onUploadResult(Object uploadResult);

    String getViolationId();

    String getViolationImageUrl();

    String getProcessImageUrl();

    void onUploadFailed();
}
