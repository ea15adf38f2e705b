/*
 * Handles the user's pick from a list of ActionMessage entries. If the picked action's type equals
 * the string table's send_message_command_string, it calls composeMessage with an empty string.
 * Any other action goes to showInvite together with the command set's callbackUrl. Cancelling does
 * nothing. The index must be a valid position in items, or the list lookup throws.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

class ChatCommandCallback implements ChoiceListener {
    
    final List items;
    final WebViewActionsMessage commandSet;
    final MessageActionsClickListener owner;

    ChatCommandCallback(MessageActionsClickListener owner0, List items0, WebViewActionsMessage commandSet0) {
        this.owner = owner0;
        this.items = items0;
        this.commandSet = commandSet0;
    }

    @Override
    public void onChoice(int index) {
        if (((ActionMessage)items.get(index)).actionType.equals(owner.owner.activity.clientContext.getStringTable().getString(
                "send_message_command_string"))) {
            // send a message
            owner.owner.activity.composeMessage("");
        }
        else {
            // map the user's choice to the correct message, and send it to the server
            owner.owner.activity.showInvite((ActionMessage)items.get(index), commandSet.callbackUrl);
        }
    }

    @Override
    public void onCancel() {
    }
    
}
