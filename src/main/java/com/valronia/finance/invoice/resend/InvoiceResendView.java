package com.valronia.finance.invoice.resend;

import com.valronia.base.page.MvpView;

/**
 * 重新发送发票视图接口
 */
public interface InvoiceResendView extends MvpView {

}
