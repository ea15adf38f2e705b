/*
 * Handles a pick from an actions list by passing the chosen ActionMessage and the source message's
 * callback URL to the activity's showInvite. It has no send-message special case.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class ItemSelectCallback implements ChoiceListener {
    final ActionsMenuClickListener owner;
    final List items;
    final WebViewActionsMessage source;

    ItemSelectCallback(ActionsMenuClickListener owner,
            List items, WebViewActionsMessage source) {
        this.owner = owner;
        this.items = items;
        this.source = source;
    }

    @Override
    public void onChoice(int selected) {
        owner.owner.activity.showInvite(
                (ActionMessage)items.get(selected), 
                source.callbackUrl);
    }

    /**
     * Cancelling leaves everything unchanged.
     */
    @Override
    public void onCancel() {
    }

}
