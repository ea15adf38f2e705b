/*
 * Single-method callback contract that is handed one String value.
 */
package com.prirevik.pm.client;

public interface StringReceiver {
    void receive(String value);
}
