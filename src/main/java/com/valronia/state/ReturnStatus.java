/*
 * Status holder whose isPending and isAlive both return true unless the state code is 1, 6, 7 or
 * 9.
 */
package com.valronia.state;

public class ReturnStatus implements StatusCheck {

  /**
   * Starts at 1, so a new instance reports false from both checks until setState moves it to
   * another code.
   */
  private int state = 1;

  public void setState(int state) {
    this.state = state;
  }

  public boolean isPending() {
    return state != 1
        && state != 7
        && state != 9
        && state != 6;
  }

  @Override
  public boolean isAlive() {
    return state != 1
        && state != 7
        && state != 9
        && state != 6;
  }
}
