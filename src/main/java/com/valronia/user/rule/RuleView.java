/*
 * View type paired with RulePresenter, declaring nothing beyond MvpView.
 */
package com.valronia.user.rule;

import com.valronia.base.page.MvpView;

public interface RuleView extends MvpView {

}
