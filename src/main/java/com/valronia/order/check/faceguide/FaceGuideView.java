package com.valronia.order.check.faceguide;

import com.valronia.base.page.MvpView;

/**
 * 人脸检测指导-视图
 */
public interface FaceGuideView extends MvpView {

    /**
     * 检测 按钮可用
     */
    void setEnabled(boolean enabled);

    /**
     * 开始人脸检测
     */
    void onStartFaceCheck();

    /**
     * 完成人脸检测
     */
    void onFaceCheckFinish();

    /**
     * 进行人脸检测
     */
    void showFaceCheck(Integer businessCode, String bizToken, boolean vibrator);

}
