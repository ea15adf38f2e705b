package com.prirevik.pm.client;

/**
 * Told that the forum folders changed (new list, unread counts, folder actions), so a view can redraw.
 */
interface RetryCallback {
    void retry();
}
