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
     * 正面识别成功：展示识别出的姓名和身份证号
     *
     * @param ocrInfo OCR识别信息
     */
    void showFrontOcrResult(OcrInfo ocrInfo);

    /**
     * 反面识别成功：记录反面识别结果
     *
     * @param ocrInfo OCR识别信息
     */
    void showBackOcrResult(OcrInfo ocrInfo);

    /**
     * 获取正面图片地址
     *
     * @return 图片地址
     */
    String getFrontImageUrl();

    /**
     * 获取反面图片地址
     *
     * @return 图片地址
     */
    String getBackImageUrl();

    /**
     * 反面识别失败
     */
    void showBackOcrFailed();
}
