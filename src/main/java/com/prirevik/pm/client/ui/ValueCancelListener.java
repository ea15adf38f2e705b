/*
 * Adds a callback carrying an integer index to the cancel callback.
 */
package com.prirevik.pm.client.ui;

public interface ValueCancelListener extends CancelListener {
    public void onValue(int index);
}
