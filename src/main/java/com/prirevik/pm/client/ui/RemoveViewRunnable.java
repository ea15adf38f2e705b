/*
 * Removes one view from the panel's container, then clears the anchor view's background to
 * transparent once the container is empty.
 */
package com.prirevik.pm.client.ui;

import android.graphics.Color;
import android.view.View;

class RemoveViewRunnable implements Runnable {
    final NotificationPanel owner;
    final View view;

    RemoveViewRunnable(NotificationPanel owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        owner.container.removeView(view);
        // With a null anchor, only the removal happens.
        if(owner.anchorView != null && owner.container.getChildCount() == 0) {
            owner.anchorView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
