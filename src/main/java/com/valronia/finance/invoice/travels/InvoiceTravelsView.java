/*
 * Trip-invoice list view: it reports its open type, toggles paper-only display and shows a total
 * that may be null.
 */
package com.valronia.finance.invoice.travels;

import android.support.annotation.Nullable;

import com.valronia.customer.api.bean.InvoiceTravel;
import com.valronia.list.adapter.FlagListener;

/**
 * 行程发票列表视图
 */
public interface InvoiceTravelsView extends FlagListener<InvoiceTravel> {

  int getInvoiceOpenType();

  void showPaperOnly(boolean invoiceOnly);

  void showTotalCount(@Nullable Integer listSize);
}
