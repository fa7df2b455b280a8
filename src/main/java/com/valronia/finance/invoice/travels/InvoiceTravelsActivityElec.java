/*
 * Routed screen for the electronic trip-invoice list. It supplies a fresh InvoiceTravelsPresenter
 * through createPresenter and keeps a lazily created cache of views found by id.
 */
package com.valronia.finance.invoice.travels;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;

/**
 * 显示所有电子发票界面
 */
@Route(path = "/finance/invoice/list/travels")
public final class InvoiceTravelsActivityElec extends InvoiceTravelsActivity {

  @Override
  public InvoiceTravelsPresenter createPresenter() {
    return initList();
  }

  protected InvoiceTravelsPresenter initList() {
    return new InvoiceTravelsPresenter();
  }


  /**
   * The raw map is keyed by the boxed int id and stays null until the first getView call.
   */
  private HashMap viewCache;


  public View getView(int id) {
    if (viewCache == null) {
      viewCache = new HashMap
          <>();
    }
    View view = (View) viewCache.get(id);
    // A lookup that returns null is stored as null, so the same id is searched again on the next
    // call.
    if (view == null) {
      view = findViewById(id);
      viewCache.put(id, view);
    }

    return view;
  }

}
