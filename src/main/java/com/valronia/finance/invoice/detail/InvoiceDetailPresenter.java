/*
 * Loads one invoice detail by id through FinanceApi and hands the outcome to a DetailView. The
 * Retrofit call is registered with cancelWhenDetached before it is enqueued, and each callback
 * checks isViewDetached before it touches the view. A non-null detail goes to showDetail; a null
 * detail and any onResult callback both end in showEmpty.
 */
package com.valronia.finance.invoice.detail;

import com.valronia.base.page.BasePresenter;
import com.valronia.customer.api.callback.BaseApiCallback;
import com.valronia.customer.api.bean.InvoiceDetail;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.finance.FinanceApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;

/**
 * 详情表视图逻辑
 */
public final class InvoiceDetailPresenter extends BasePresenter<DetailView> {

  /**
   * 获取视图详情数据
   */
  public final void loadDetail(@NotNull String id) {
    // The id goes into the request unchanged; the presenter does not check it.
    Call<BaseResponse<InvoiceDetail>> call = ApiServiceFactory.create(FinanceApi.class).getInvoiceDetail(id);
    // Registering before enqueue ties the request to the view's lifetime, so a screen that closes
    // while the request is in flight can have it cancelled.
    cancelWhenDetached(call);
    getView().showWaitDialog(false);
    call.enqueue(new BaseApiCallback<InvoiceDetail>() {

      @Override
      public void onData(@Nullable InvoiceDetail data) {
        onDetail(data);
      }

      // Both checks are needed: the response can arrive after the view has gone, and a successful
      // response can still carry null data.
      public void onDetail(@Nullable InvoiceDetail detail) {
        if (!InvoiceDetailPresenter.this.isViewDetached()) {
          if (detail != null) {
            InvoiceDetailPresenter.this.getView().showDetail(detail);
          } else {
            InvoiceDetailPresenter.this.getView().showEmpty();
          }
        }
      }

      @Override
      public void onResult(@Nullable Integer code, @Nullable Throwable error, boolean isWarning) {
        // Without the detached check, a late result would call getView on a view that is no longer
        // attached.
        if (!InvoiceDetailPresenter.this.isViewDetached()) {
          InvoiceDetailPresenter.this.getView().showEmpty();
        }
      }

    });
  }
}
