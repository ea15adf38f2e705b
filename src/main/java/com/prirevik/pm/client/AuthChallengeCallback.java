/*
 * Answers a yes/no prompt. On yes it builds a CreateMessage from the challenge, the owner screen's
 * type and the request id. It sends that message over the owner's message client and then runs the
 * refresh action.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.CreateMessage;
import com.prirevik.pm.client.ui.BooleanCallback;

class AuthChallengeCallback implements BooleanCallback {

    final CreateListScreen owner;
    final String challenge;
    final int requestId;

    AuthChallengeCallback(CreateListScreen owner, String challenge,
            int requestId) {
        this.owner = owner;
        this.challenge = challenge;
        this.requestId = requestId;
    }

    @Override
    public void onResult(boolean option) {
        // A no answer does nothing: it neither sends a message nor refreshes.
        if (option) {
            CreateMessage message = new CreateMessage();
            message.type = challenge;
            message.name = owner.type;
            // The request id travels in the message's count field.
            message.count = requestId;
            try {
                owner.main.messageClient.sendMessage(message);
            } catch (GruntException ex) {
                Log.e(MafiaMain.TAG, "Problem Sending RequestAuthChallenge message", ex);
                owner.main.clientContext.showLongMessage(owner.main
                        .getText(R.string.error_boot_problem_connectiong_to_server)
                        .toString());
            }
            owner.main.refreshAction.performAction();
        }
    }

    @Override
    public void onCancel() {
    }

}
