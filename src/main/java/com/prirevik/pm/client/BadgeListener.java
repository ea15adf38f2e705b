/*
 * Callback contract with three no-argument notifications: show, hide and update.
 */
package com.prirevik.pm.client;

public interface BadgeListener {
    void onShow();

    void onHide();

    void onUpdate();
}
