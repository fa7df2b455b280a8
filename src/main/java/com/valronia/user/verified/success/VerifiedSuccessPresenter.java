package com.valronia.user.verified.success;

import com.valronia.base.page.BasePresenter;

/**
 * Describe:认证成功的Presenter
 */
public final class VerifiedSuccessPresenter extends BasePresenter<VerifiedSuccessView> {
}
