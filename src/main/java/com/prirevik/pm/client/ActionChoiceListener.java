/*
 * Handles a pick from an actions dialog by reading the chosen item from items. If its action type
 * matches a localized command string taken from the string table, an empty message is sent; any
 * other pick shows an invite with that item and the action's callback URL.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.List;

class ActionChoiceListener implements com.prirevik.pm.client.ui.ChoiceListener {
    final ItemActionsClickListener owner;
    final List items;
    final WebViewActionsMessage action;

    ActionChoiceListener(final ItemActionsClickListener owner, final List items, final WebViewActionsMessage action) {
        this.owner = owner;
        this.items = items;
        this.action = action;
    }

    @Override
    public void onChoice(final int index) {
        // index is a dialog position, so it must be within items, or get throws; the command
        // string is looked up again on every pick.
        if (((ActionMessage)this.items.get(index)).actionType.equals(this.owner.page.activity.clientContext.getStringTable().getString("send_message_command_string"))) {
            this.owner.page.activity.sendMessage("");
        }
        else {
            this.owner.page.activity.showInvite((ActionMessage)this.items.get(index), this.action.callbackUrl);
        }
    }

    @Override
    public void onCancel() {
    }
}
