package com.valronia.finance.bankcard.list;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.BankCard;

/**
 * 银行卡列表视图
 */
public interface BankCardListView extends PageListView<BankCard>
{
	/**
	 * 获取银行卡类型："1" 信用卡，"2" 储蓄卡
	 */
	String getBankType();
}
