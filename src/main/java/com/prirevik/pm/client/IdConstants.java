/*
 * Holds two public int constants with consecutive values.
 */
package com.prirevik.pm.client;

public final class IdConstants {
    public final static int FIRST_ID=0x7F040000;
    public final static int SECOND_ID=0x7F040001;
}
