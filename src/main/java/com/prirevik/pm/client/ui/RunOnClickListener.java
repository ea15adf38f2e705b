/*
 * Runs the given action on each click; a null action makes clicks do nothing.
 */
package com.prirevik.pm.client.ui;

import android.view.View;

class RunOnClickListener implements View.OnClickListener {

    final NotificationPanel owner;
    final Runnable action;

    RunOnClickListener(NotificationPanel owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if(action != null)
            action.run();
    }

}
