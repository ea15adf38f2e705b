/*
 * Callback interface that receives a boolean value each time that value changes.
 */
package com.prirevik.pm.client;

public interface BooleanCallback {

    void onValueChanged(boolean newVal);
}
