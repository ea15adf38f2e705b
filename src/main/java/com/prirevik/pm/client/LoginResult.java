/*
 * Ten login outcomes; their declaration order fixes each constant's ordinal.
 */
package com.prirevik.pm.client;

public enum LoginResult
{
    UNKNOWN,
    CREATE_ACCOUNT,
    LOGIN,
    FAILURE,
    SUCCESS,
    RETRY,
    RETRY2,
    TIMEOUT,
    UPGRADE,
    VERIFY
}
