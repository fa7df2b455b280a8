/*
 * View contract for the wallet screen: it shows wallet data or an empty-wallet state.
 */
package com.valronia.finance.mywallet;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.Wallet;

public interface WalletView extends MvpView {
  /**
   * 显示钱包信息
   *
   * @param wallet 钱包信息
   */
  void showWallet(Wallet wallet);

  /**
   * 没有钱包信息显示
   */
  void showNoWallet();


}
