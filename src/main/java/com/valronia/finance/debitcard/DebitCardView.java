/*
 * A debit card binding screen's contract: getters for the card number, type, code, bank name and
 * reserved phone, plus calls that hide the loading dialog and report a bind success.
 */
package com.valronia.finance.debitcard;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.BankBind;

/**
 * 储蓄卡绑定界面接口
 */
public interface DebitCardView extends MvpView
{
	/**
	 * 关闭等待框
	 */
	void hideLoading();

	/**
	 * 绑定请求成功
	 */
	void onBindSuccess(BankBind bindInfo, String bankCardNo);

	String getBankCardNo();

	String getBankType();

	String getBankCode();

	String getBankName();

	/**
	 * 获取预留手机号
	 */
	String getBankPhone();
}
