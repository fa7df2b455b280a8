/*
 * Presenter for InvoiceResultView with no behaviour beyond what BasePresenter provides.
 */
package com.valronia.finance.invoice.result;

import com.valronia.base.page.BasePresenter;

public final class InvoiceResultPresenter extends BasePresenter<InvoiceResultView> {

}
