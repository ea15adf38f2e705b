/*
 * Handles a pick from a list of ActionMessage reply options for one comment. If the picked
 * action's type equals the string table's reply_command_string, it calls composeMessage with the
 * comment's title. Otherwise it hands the action and that title to showInvite. Cancelling does
 * nothing. The index must be a valid position in items.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.CommentMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

class ReplyCommandCallback implements ChoiceListener {

    final List items;
    final CommentMessage replyRequest;
    final MessageItemClickListener owner;

    ReplyCommandCallback(MessageItemClickListener owner0, List items0, CommentMessage replyRequest0) {
        this.owner = owner0;
        this.items = items0;
        this.replyRequest = replyRequest0;
    }

    @Override
    public void onChoice(int index) {
        ActionMessage action = (ActionMessage)items.get(index);
        if (action.actionType.equals(owner.owner.activity.clientContext.getStringTable().getString("reply_command_string"))) {
            // send a reply message
            owner.owner.activity.composeMessage(replyRequest.title);
        }
        else {
            // map the user's choice to their message, and send it to the server
            owner.owner.activity.showInvite(action, replyRequest.title);
        }
    }

    @Override
    public void onCancel() {
    }
    
}
