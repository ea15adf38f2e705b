/*
 * Callback interface with one method, onReady, taking no arguments.
 */
package com.prirevik.pm.client;

public interface ReadyCallback {
    public void onReady();
}
