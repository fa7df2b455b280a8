package com.valronia.order.list;

import com.valronia.list.adapter.FlagListener;
import com.valronia.customer.api.bean.Order;

/**
 * 订单-视图
 */
public interface OrderListView extends FlagListener<Order> {

}
