/*
 * Handles a pick from an action list opened by a long click. If the chosen ActionMessage is the
 * send-message command, it opens messaging. Otherwise it passes the entry with the source's
 * callback URL to showInvite.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class PanelSelectCallback implements ChoiceListener {
    final ShowActionsLongClickListener owner;
    final List items;
    final WebViewActionsMessage source;

    PanelSelectCallback(ShowActionsLongClickListener owner,
            List items, WebViewActionsMessage source) {
        this.owner = owner;
        this.items = items;
        this.source = source;
    }

    @Override
    public void onChoice(int selected) {
        // selected must index into items, or get throws.
        ActionMessage item = (ActionMessage)items.get(selected);
        // The command string comes from the localized string table. A match calls onGuildJoined
        // with an empty string.
        if (item.actionType.equals(
                owner.owner.activity.clientContext.getStringTable().
                getString("send_message_command_string")))
            owner.owner.activity.onGuildJoined("");
        else {
            owner.owner.activity.showInvite(
                    (ActionMessage)items.get(selected), 
                    source.callbackUrl);
        }
    }

    @Override
    public void onCancel() {
    }

}
