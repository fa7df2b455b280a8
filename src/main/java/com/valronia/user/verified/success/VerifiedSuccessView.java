package com.valronia.user.verified.success;

import com.valronia.base.page.MvpView;

/**
 * Describe:认证成功的View
 */
public interface VerifiedSuccessView extends MvpView {

}
