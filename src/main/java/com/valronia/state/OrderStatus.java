/*
 * Status holder whose isValid, isOpen and isAlive all give one answer: true unless the state code
 * is 1 or 8.
 */
package com.valronia.state;

public class OrderStatus implements StatusCheck {

  /**
   * Starts at 1, so a new instance reports false from every check until setState changes the
   * state.
   */
  private int state = 1;

  public void setState(int state) {
    this.state = state;
  }

  public boolean isValid() {
    return state != 1
        && state != 8;
  }

  public boolean isOpen() {
    return state != 1
        && state != 8;
  }

  @Override
  public boolean isAlive() {
    return state != 1 && state != 8;
  }
}
