package com.valronia.finance.invoice.input;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valronia.base.page.MvpView;
import com.valronia.core.bean.CityAllData;

/**
 * 输入发票视图接口
 */
public interface InvoiceInputView extends MvpView {

  /**
   * showApplyFailed and showCityData both expect non-null arguments, per their annotations.
   */
  void showApplyFailed(@NonNull String message);

  void onInvoiceApplied();

  void showCityData(@NonNull CityAllData cityAllData);

  Context getContext();
}
