package com.valronia.order.check.faceguide;

import com.valronia.base.page.MvpView;

/**
 * 人脸检测指导-视图
 */
public interface CheckFaceGuideView extends MvpView {

    /**
     * 确认取车成功
     */
    void onRentCheckSuccess();

    /**
     * 确认取车失败
     *
     * @param errorCode  服务器错误码，可为空
     * @param errorMsg   服务器消息，可为空
     * @param isNetError 是否网络错误
     */
    void onRentCheckFailure(Integer errorCode, String errorMsg, boolean isNetError);

    /**
     * 确认还车成功
     */
    void onReturnCheckSuccess();

    /**
     * 确认还车失败
     */
    void onReturnCheckFailure(boolean isNetError);

}
