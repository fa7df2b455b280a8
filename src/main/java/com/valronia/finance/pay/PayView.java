package com.valronia.finance.pay;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.PayBank;
import com.valronia.customer.api.bean.PayInfo;
import com.valronia.customer.api.bean.PayOnlineType;
import com.valronia.customer.api.bean.PaymentData;
import com.valronia.customer.api.bean.PaymentInfo;

/**
 * Contract for the payment screen. Results, status, bank transfer and online payment each have
 * their own method. Errors split into general, retryable, online and balance variants. Only the
 * retryable variant also carries the payType, payment and payInfo of the attempt. Loading is shown
 * and hidden through separate calls.
 */
public interface PayView extends MvpView {
  /**
   * 显示支付结果
   *
   * @param type 支付方式
   * @param resultStatus  支付结果状态
   * @param payment 付款项目
   * @param payInfo 付款信息
   */
  void showPayResult(int type, int resultStatus, PaymentInfo payment, PayInfo payInfo);

  /**
   * 付款状态
   *
   * @param type 支付方式
   * @param payment 付款项目
   * @param payInfo 付款信息
   */
  void showPayStatus(int type, PaymentInfo payment, PayInfo payInfo);

  /***
   * 支付数据详情
   *
   * @param paymentData 支付详情信息
   */
  void showPaymentData(PaymentData paymentData);

  /**
   * 银行转账
   *
   * @param payment 付款项目
   * @param payBank 银行信息
   * @param payInfo 付款信息
   * @param notify 是否需要通知
   */
  void showBankPayment(PaymentInfo payment, PayBank payBank, PayInfo payInfo, boolean notify);

  /**
   * 在线支付
   *
   * @param payment 付款项目
   * @param payType 在线支付方式
   * @param payInfo 付款信息
   */
  void showOnlinePayment(PaymentInfo payment, PayOnlineType payType, PayInfo payInfo);

  /**
   * 显示支付错误
   *
   * @param code 状态码
   * @param error 错误信息
   * @param isWarning 是否警告
   */
  void showPayError(Integer code, Throwable error, boolean isWarning);

  /**
   * 显示可重试的支付错误
   *
   * @param code 状态码
   * @param error 错误信息
   * @param isWarning 是否警告
   * @param payType 支付方式
   * @param payment 付款项目
   * @param payInfo 付款信息
   */
  void showPayRetryError(Integer code,
                         Throwable error,
                         boolean isWarning,
                         int payType,
                         PaymentInfo payment,
                         PayInfo payInfo);

  /**
   * 芝麻信用支付（支付宝预授权）
   *
   * @param payment 付款项目
   * @param payType 在线支付方式
   * @param payInfo 付款信息
   */
  void showSesameCreditPay(PaymentInfo payment, PayOnlineType payType, PayInfo payInfo);

  /**
   * 显示在线支付错误
   *
   * @param code 状态码
   * @param error 错误信息
   * @param isWarning 是否警告
   */
  void showOnlinePayError(Integer code, Throwable error, boolean isWarning);

  /**
   * 显示余额支付错误
   *
   * @param code 状态码
   * @param error 错误信息
   * @param isWarning 是否警告
   */
  void showBalancePayError(Integer code, Throwable error, boolean isWarning);

  /**
   * 支付数据加载失败：清空金额显示
   */
  void showPaymentDataFailed();

  /**
   * 隐藏加载中……
   */
  void hideLoading();

  /**
   * 支付处理中
   */
  void showPayInProgress();

}
