package com.valronia.finance.invoice.more;

import com.valronia.base.page.BasePresenter;

/**
 * InvoiceMore 业务逻辑
 */
public final class InvoiceMorePresenter extends BasePresenter<InvoiceMoreView> {

}
