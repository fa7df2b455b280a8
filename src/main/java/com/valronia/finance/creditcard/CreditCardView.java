package com.valronia.finance.creditcard;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.BankBind;

/**
 * 信用卡及支付界面接口
 *
 */
public interface CreditCardView extends MvpView
{
	/**
	 * 绑卡请求失败：关闭等待框
	 */
	void onBindFailed();

	/**
	 * 显示绑定结果
	 */
	void showBindResult(final BankBind bankBind, final String moreMsg);

	/**
	 * 获取银行卡卡号
	 */
	String getBankCardNo();

	/**
	 * 获取银行卡类型
	 */
	String getBankType();

	/**
	 * 获取银行卡编码
	 */
	String getBankCode();

	/**
	 * 获取绑定的手机号码
	 */
	String getBankPhone();

	/**
	 * 获取银行名称
	 */
	String getBankName();
}
