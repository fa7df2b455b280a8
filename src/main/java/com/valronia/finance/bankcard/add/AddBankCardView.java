package com.valronia.finance.bankcard.add;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.CardMessage;

/**
 * 添加银行卡界面接口
 */
public interface AddBankCardView extends MvpView
{
	/**
	 * 获取银行卡信息失败：关闭等待框
	 */
	void onCardMessageFailed();

	/**
	 * 显示获取的信息
	 */
	void showCardMessage(CardMessage message);

	/**
	 * 获取用户输入的银行卡号
	 */
	String getCardNumber();
}
