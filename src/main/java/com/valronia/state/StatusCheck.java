package com.valronia.state;

/**
 * A single yes/no check; each implementation picks its own excluded state codes. isAlive and
 * isActive are one check under two names.
 */
public interface StatusCheck {

  boolean isAlive();

  default boolean isActive() {
    return isAlive();
  }
}
