/*
 * Callback with one method that signals a cancellation to its implementer.
 */
package com.prirevik.pm.client.ui;

public interface CancelListener {
    public void onCancel();
}
