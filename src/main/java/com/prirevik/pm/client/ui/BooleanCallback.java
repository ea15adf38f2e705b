/*
 * Callback that delivers a single boolean result and also extends CancelListener.
 */
package com.prirevik.pm.client.ui;

public interface BooleanCallback extends CancelListener {
    void onResult(boolean result);
}
