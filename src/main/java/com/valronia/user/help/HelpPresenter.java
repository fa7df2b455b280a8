package com.valronia.user.help;

import com.valronia.base.page.BasePresenter;

/**
 * Describe:帮助中心Presenter
 */
public final class HelpPresenter extends BasePresenter<HelpView> {

}
