/*
 * Two-choice callback: onConfirm for the confirming choice, onCancel for the cancelling one.
 */
package com.valronia.finance.invoice.input;

public interface TwoButtonListener {

  void onConfirm();

  void onCancel();

}
