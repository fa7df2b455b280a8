package com.valronia.state;

/**
 * A single yes/no check; each implementation picks its own excluded state codes.
 */
public interface StatusCheck {

  boolean isActive();
}
