/*
 * Callback interface with one no-argument method that reports an action.
 */
package com.prirevik.pm.client;

public interface VoidCallback {

    void onAction();
}
