package com.valronia.finance.invoice.travels;

/**
 * 纸质发票变动监听器
 */
public interface PaperOnlyListener {

  /**
   * 可变动时回调
   *
   * @param onlyPaper 纸质发票 指示
   */
  void onPaperOnlyChanged(boolean onlyPaper);

}
