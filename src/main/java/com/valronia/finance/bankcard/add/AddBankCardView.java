package com.valronia.finance.bankcard.add;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.CardMessage;

/**
 * 添加银行卡界面接口
 */
public interface AddBankCardView extends MvpView
{
	/**
	 * 清空 UI 输入和状态
	 */
	void clearForm();

	/**
	 * 显示获取的信息
	 */
	void showCardMessage(CardMessage message);

	/**
	 * 获取用户输入的银行卡号
	 */
	String getCardNumber();
}
