/*
 * Paged order list view that also supplies its own title.
 */
package com.valronia.order.invoice;

import com.valronia.list.PageListView;
import com.valronia.customer.api.bean.Order;

/**
 * 发票-视图
 */
public interface InvoiceView extends PageListView<Order> {

    String getTitle();

}
