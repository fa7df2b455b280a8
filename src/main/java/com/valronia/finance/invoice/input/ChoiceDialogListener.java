package com.valronia.finance.invoice.input;

/**
 * 对话框选择监听器
 */
public interface ChoiceDialogListener {

  /**
   * 选择确定后回调
   */
  void onConfirm();

  /**
   * 选择cancel后回调
   */
  void onCancel();

}
