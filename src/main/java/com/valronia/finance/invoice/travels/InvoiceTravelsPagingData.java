/*
 * One page of InvoiceTravel items plus a count of paper-only invoices. @Keep stops code shrinking
 * from removing or renaming the class.
 */
package com.valronia.finance.invoice.travels;

import android.support.annotation.Keep;

import com.valronia.customer.api.bean.InvoiceTravel;
import com.valronia.customer.api.response.PagingData;

/**
 * 分页发票项目
 */
@Keep
public final class InvoiceTravelsPagingData extends PagingData<InvoiceTravel> {

  /**
   * Stays 0 until setOnlyPaperInvoiceTotal is called.
   */
  private int onlyPaperInvoiceTotal;

  public final int getOnlyPaperInvoiceTotal() {
    return onlyPaperInvoiceTotal;
  }

  public final void setOnlyPaperInvoiceTotal(int onlyPaperInvoiceTotal) {
    this.onlyPaperInvoiceTotal = onlyPaperInvoiceTotal;
  }

}
