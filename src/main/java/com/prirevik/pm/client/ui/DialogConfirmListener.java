/*
 * The owner's activity must be a MafiaMain, or the cast throws before the tracker is reset or the
 * dialog is dismissed.
 */
package com.prirevik.pm.client.ui;

import android.view.View;

import com.prirevik.pm.client.MafiaMain;
import com.prirevik.pm.client.MissionTracker;
import com.prirevik.pm.client.messages.Mission;

/** Sends the mission's move, resets the current mission and dismisses the mission dialog */
class DialogConfirmListener implements View.OnClickListener {
    final DialogHelper owner;

    /**
     * Only reward.actionType and reward.actionData from this mission are sent.
     */
    final Mission message;
    final MissionTracker callback;

    DialogConfirmListener(DialogHelper owner, Mission message, MissionTracker callback) {
        this.owner = owner;

        this.message = message;
        this.callback = callback;
    }

    /**
     * Runs the three steps in order: send the move, then reset the tracker, then dismiss the
     * dialog.
     */
    @Override
    public void onClick(View v) {
        ((MafiaMain)owner.activity).sendRealMove(message.reward.actionType, message.reward.actionData);
        callback.resetCurrent();
        owner.missionDialog.dismiss();
    }
}
