/*
 * Callback interface whose single onReady method is called to signal readiness.
 */
package com.prirevik.pm.client;

public interface ReadyCallback2 {

    void onReady();
}
