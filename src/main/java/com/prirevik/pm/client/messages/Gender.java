/*
 * Three gender values; DEFAULT is declared first, so its ordinal is zero.
 */
package com.prirevik.pm.client.messages;

public enum Gender {
    DEFAULT,
    MALE, 
    FEMALE;
}
