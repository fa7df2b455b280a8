/*
 * View contract for the invoice result screen; it adds nothing to MvpView.
 */
package com.valronia.finance.invoice.result;

import com.valronia.base.page.MvpView;

public interface InvoiceResultView extends MvpView {

}
