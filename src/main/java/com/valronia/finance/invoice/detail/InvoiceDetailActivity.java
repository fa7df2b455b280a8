/*
 * Shows one invoice. initView reads the detail id and the paper flag from the intent and asks the
 * presenter to load the detail, which answers through showDetail or showEmpty. Both close the wait
 * dialog. showDetail hides the empty view and fills the text fields, while showEmpty shows the
 * empty view.
 */
package com.valronia.finance.invoice.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valronia.base.page.MvpActivity;
import com.valronia.core.widget.TopView;
import com.valronia.customer.api.bean.InvoiceDetail;
import com.valronia.finance.R;
import com.valronia.finance.invoice.Cons;

import kotlin.Unit;

/**
 * 发票详情：由开票记录点击进入，extra 为 detailId 与 isPaper
 */
@Route(path = "/finance/invoice/detail")
public class InvoiceDetailActivity extends MvpActivity<InvoiceDetailPresenter> implements DetailView {

  private boolean isPaper;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.finance_activity_invoice_detail);
    TopView topView = findViewById(R.id.top_view_invoice_detail);
    // TopView takes a Kotlin (View) -> Unit, so the Java lambda has to return Unit.INSTANCE.
    topView.setLeftImageClickListener(v -> {
      finish();
      return Unit.INSTANCE;
    });
    String detailId = getIntent().getStringExtra("detailId");
    // The invoice type shown later comes from this flag, not from the loaded detail.
    isPaper = getIntent().getBooleanExtra("isPaper", false);
    // Without an id there is nothing to load, so the page closes at once.
    if (TextUtils.isEmpty(detailId)) {
      finish();
      return;
    }
    presenter.loadDetail(detailId);
  }

  @Override
  public void showDetail(InvoiceDetail detail) {
    dismissWaitDialog();
    findViewById(R.id.tv_invoice_detail_empty).setVisibility(View.GONE);
    setText(R.id.tv_invoice_detail_title, detail.getInvoiceTitle());
    setText(R.id.tv_invoice_detail_type, getString(isPaper
        ? R.string.finance_invoice_type_paper : R.string.finance_invoice_type_elec));
    // The amount is the format argument of the text_rmb_format string.
    setText(R.id.tv_invoice_detail_amount, getString(R.string.text_rmb_format, detail.getInvoiceAmount()));
    setText(R.id.tv_invoice_detail_time, detail.getCreateTime());
    setText(R.id.tv_invoice_detail_status, getString(statusText(detail.getStatus())));
    setText(R.id.tv_invoice_detail_address, detail.getAddress());
  }

  @Override
  public void showEmpty() {
    dismissWaitDialog();
    findViewById(R.id.tv_invoice_detail_empty).setVisibility(View.VISIBLE);
  }

  /**
   * Returns the string of the InvoiceStatus whose code matches; a code that no entry has shows the
   * SUCCESS text.
   */
  private int statusText(int status) {
    for (Cons.InvoiceStatus s : Cons.InvoiceStatus.values()) {
      if (s.getCode() == status) {
        return s.getStrId();
      }
    }
    return Cons.InvoiceStatus.SUCCESS.getStrId();
  }

  private void setText(int id, String text) {
    ((TextView) findViewById(id)).setText(text);
  }
}
