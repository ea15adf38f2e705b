/*
 * Click action that sends a new CheckHeatMessage through the main activity's message client. If
 * the send throws GruntException, it logs the error and shows a short server-error notice instead
 * of passing the exception on.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.CheckHeatMessage;

/** Sends a CheckHeat message to the server */
class CheckHeatAction extends ClickAction {
    
    final MafiaMain main;

    CheckHeatAction(MafiaMain _main) {
        super();
        this.main = _main;
    }
    
    public void performAction() {
        try {
            main.messageClient.sendMessage(new CheckHeatMessage());
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending CheckHeat message", e);
            main.clientContext.showShortMessage(main.getText(R.string.error_problem_sending_to_the_server));
        }
    }

}
