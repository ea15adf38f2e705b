/*
 * Contract for objects that can be told to refresh through a single no-argument method.
 */
package com.prirevik.pm.client;

public interface Refreshable2 {
    void refresh();
}
