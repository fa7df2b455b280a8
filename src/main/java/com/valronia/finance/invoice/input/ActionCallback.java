/*
 * Callback with one method; callers invoke onAction to trigger the implementer's action.
 */
package com.valronia.finance.invoice.input;

public interface ActionCallback {

  void onAction();

}
