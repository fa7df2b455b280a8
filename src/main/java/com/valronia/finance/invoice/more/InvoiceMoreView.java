/*
 * View contract for the InvoiceMore screen; it adds nothing to MvpView.
 */
package com.valronia.finance.invoice.more;

import com.valronia.base.page.MvpView;

public interface InvoiceMoreView extends MvpView {

}
