/*
 * Sends the new topic page's recipient and text as a personal message, with the invite checkbox as
 * its notify flag, then shows a sent notice and leaves the page.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.PersonalMessagePostMessage;

class SendPersonalMessageClick implements View.OnClickListener {
    
    final NewTopicPage owner;
    
    SendPersonalMessageClick(NewTopicPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The button stays disabled during the send and is re-enabled only on failure, so further
        // taps are ignored meanwhile.
        v.setEnabled(false);
        // The recipient and text are read from the views by id, not from the page's draft fields.
        CharSequence to = owner.activity.clientContext.getTextById(R.id.to);
        CharSequence text = owner.activity.clientContext.getTextById(R.id.text);
        PersonalMessagePostMessage msg = new PersonalMessagePostMessage();
        msg.messageType = 0;
        msg.recipientId = to.toString();
        msg.body = text.toString();
        msg.notify = ((CheckBox) owner.activity.findViewById(R.id.invite_to_visit)).isChecked();
        try {
            owner.activity.messageClient.sendMessage(msg);
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending PersonalMessagePost message", e);
            owner.activity.clientContext.showShortMessage(owner.activity.getText(R.string.error_problem_sending_to_the_server));
            // On failure the page stays open with its fields, so the user can retry.
            v.setEnabled(true);
            return;
        }
        // The sent toast, draft reset and pop run only when sendMessage succeeded.
        owner.activity.clientContext.showShortMessage(owner.activity.getText(R.string.message_sent));
        // The page saves its fields as it hides, so the draft is reset after the pop.
        owner.activity.popScreen();
        owner.draftTo = "";
        owner.draftText = "";
    }

}
