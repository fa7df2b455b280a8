package com.valronia.finance.invoice.history;

import com.valronia.customer.api.bean.InvoiceHistory;
import com.valronia.list.adapter.FlagListener;

/**
 * 显示历史发票视图
 */
public interface InvoiceHistoryView extends FlagListener<InvoiceHistory> {
}
