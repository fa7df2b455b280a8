package com.valronia.user.help;

import com.valronia.base.page.MvpView;

/**
 * Describe:帮助中心View
 */
public interface HelpView extends MvpView {

}
