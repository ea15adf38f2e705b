/*
 * Holds a single compile-time debug switch, fixed to true.
 */
package com.prirevik.pm.client;

public final class DebugFlags {
    public static final boolean DEBUG = true;
}
