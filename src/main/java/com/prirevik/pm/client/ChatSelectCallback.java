/*
 * Handles a pick from a list of ActionMessage entries built for a WebViewActionsMessage. The
 * chosen entry either opens messaging, or it is passed with the source's callback URL to
 * showInvite.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class ChatSelectCallback implements ChoiceListener {
    final ObjectActionsClickListener owner;
    final List items;
    final WebViewActionsMessage source;

    ChatSelectCallback(ObjectActionsClickListener owner,
            List items, WebViewActionsMessage source) {
        this.owner = owner;
        this.items = items;
        this.source = source;
    }

    @Override
    public void onChoice(int selected) {
        // selected must be a valid index into items, or get throws.
        ActionMessage item = (ActionMessage)items.get(selected);
        // The action type is compared with the localized send-message command string. A match
        // calls onGuildJoined with an empty string instead of showInvite.
        if (item.actionType.equals(
                    owner.page.activity.clientContext.getStringTable()
                    .getString("send_message_command_string")))
            owner.page.activity.onGuildJoined("");
        else
            owner.page.activity.showInvite(
                    (ActionMessage)items.get(selected), 
                    source.callbackUrl);
    }

    @Override
    public void onCancel() {
    }

}
