package com.valronia.finance.bankcard.list;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.BankCard;

/**
 * 银行卡列表视图
 */
public interface BankCardListView extends PageListView<BankCard>
{
	/**
	 * 获取空视图的提示文本
	 */
	String getEmptyHint();
}
