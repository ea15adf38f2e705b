package com.prirevik.pm.client;

/**
 * What the help manager is given with its host; nothing is called on it in the tree.
 */
interface ScreenCallback {
}
