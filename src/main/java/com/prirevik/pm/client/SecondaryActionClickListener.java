/*
 * Click handler that passes every click to the activity's current secondaryAction.
 */
package com.prirevik.pm.client;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener {
    final MafiaMain activity;

    SecondaryActionClickListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.secondaryAction.performAction();
    }
}
