/*
 * Listener with two no-argument methods reporting success or failure, no payload.
 */
package com.valronia.customer.api.format;

public interface Callback {

    void onSuccess();

    void onFailure();
}
