package com.valronia.finance.invoice.resend;

import com.valronia.base.page.BasePresenter;

/**
 * 重发发票业务逻辑
 */
public final class InvoiceResendPresenter extends BasePresenter<InvoiceResendView> {

}
