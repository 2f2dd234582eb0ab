/*
 * Single-method callback that delivers one string value to its caller.
 */
package com.services.receivers;

public interface StringCallback {
    void onValue(String value);
}
