package com.prirevik.pm.client;

/**
 * Told by the chat store that a room's lines changed.
 */
interface ActionCallback {
    void dismiss();
}
