/*
 * View contract the invoice detail presenter drives: it shows a loaded detail or an empty state.
 */
package com.valronia.finance.invoice.detail;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.InvoiceDetail;

public interface DetailView extends MvpView {

  void showDetail(InvoiceDetail invoiceDetail);

  void showEmpty();

}
