package com.valronia.user.feedback;

import com.valronia.base.page.MvpView;

/**
 * Describe:意见反馈View
 */
public interface FeedbackView extends MvpView {

    /**
     * 返回反馈内容
     */
    String getComment();

    /**
     * 返回联系方式
     */
    String getContact();

    /**
     * 更新上传结果
     *
     * @param submitResult 提交结果
     */
    void onFeedbackSubmitted(Object submitResult);

    /**
     * 提交失败：关闭等待框
     */
    void onSubmitFailed();
}
