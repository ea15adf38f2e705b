package com.prirevik.pm.client.ui;

/**
 * Simple callback for things.
 */
public interface Callback {
    /**
     * Takes no arguments and returns nothing.
     */
    void run();
}
