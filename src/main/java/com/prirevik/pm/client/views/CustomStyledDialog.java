/*
 * Contract for dialogs that accept a style given as an int value.
 */
package com.prirevik.pm.client.views;

public interface CustomStyledDialog {

    public abstract void setStyle(int style);
}
