/*
 * Single-method contract for objects that can refresh themselves.
 */
package com.prirevik.pm.client;

public interface Refreshable3 {
    void refresh();
}
