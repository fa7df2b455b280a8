package com.valronia.user.verified.guide;

import com.valronia.base.page.MvpView;

/**
 * Describe:验证指导界面View
 */
public interface VerifiedGuideView extends MvpView {

    /**
     * 设置引导按钮状态
     *
     * @param text     按钮文字
     * @param isEnable 按钮是否可点击
     */
    void setGuideState(String text, boolean isEnable);

    /**
     * 跳过引导界面
     */
    void skipGuide();

}
