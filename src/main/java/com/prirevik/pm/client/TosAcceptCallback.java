/*
 * Handles the answer to the prompt behind an AcceptTos request. Choosing index 0 clears the
 * activity's tosPending flag and sends the stored request. Any other index pushes the declined
 * screen. The flag is cleared before the send, so it stays false even when sending fails and only
 * a short error notice appears. Cancelling does nothing.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.AcceptTos;
import com.prirevik.pm.client.ui.ChoiceListener;

class TosAcceptCallback implements ChoiceListener {
    
    final StateUpdateListener owner;
  
    final AcceptTos request;

    TosAcceptCallback(StateUpdateListener owner0, AcceptTos request0) {
        super();
        this.owner = owner0;
        this.request = request0;
    }

    @Override
    public void onChoice(int index) {
        if (index == 0) {
            owner.activity.tosPending = false;
            try {
                owner.activity.messageClient.sendMessage(request);
            } catch (GruntException e) {
                Log.e(MafiaMain.TAG, "Problem Sending AcceptTOS message", e);
                owner.activity.clientContext.showShortMessage(owner.activity.getText(R.string.error_problem_sending_to_the_server));
            }
        }
        else {
            owner.activity.pushScreen(owner.activity.tosDeclinedScreen, true);
        }
    }

    @Override
    public void onCancel() {
    }
}
