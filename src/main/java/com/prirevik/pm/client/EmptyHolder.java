/*
 * Declares an empty public final class with no members.
 */
package com.prirevik.pm.client;

public final class EmptyHolder {
}
