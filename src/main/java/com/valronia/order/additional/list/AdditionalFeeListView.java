package com.valronia.order.additional.list;

import com.valronia.list.adapter.FlagListener;
import com.valronia.customer.api.bean.Additionalfee;

/**
 * 补充费用-列表-视图
 */
public interface AdditionalFeeListView extends FlagListener<Additionalfee> {

}
