/*
 * Presenter typed to RuleView that adds nothing to what BasePresenter provides.
 */
package com.valronia.user.rule;

import com.valronia.base.page.BasePresenter;

public final class RulePresenter extends BasePresenter<RuleView> {

}
