package com.valronia.user.verified.upload;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.OcrInfo;

/**
 * Describe:驾照信息上传界面View
 */
public interface VerifiedUploadView extends MvpView {

    /**
     * 正面识别失败
     */
    void showFrontOcrFailed();

    /**
     * 展示识别信息界面
     *
     * @param ocrInfo OCR识别信息
     */
    void showOcrResult(OcrInfo ocrInfo);

    /**
     * 显示OCR识别结果
     *
     * @param ocrInfo OCR识别信息
     */
    void showOcrDetails(OcrInfo ocrInfo);

    /**
     * 获取正面图片地址
     *
     * @return 图片地址
     */
    String getFrontImageUrl();

    /**
     * 获取图片地址
     *
     * @return 图片地址
     */
    String getImageUrl();

    /**
     * 反面识别失败
     */
    void showBackOcrFailed();
}
