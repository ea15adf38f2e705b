/*
 * On click, fetches the actions message stored under the comments page's URL. If that message
 * holds at least one action, it shows an "Actions" options dialog of their actionData labels and
 * passes the pick to a ChatCommandCallback holding the same list and message.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.Iterator;
import java.util.List;

class MessageActionsClickListener implements View.OnClickListener {
    final CommentsPage owner;

    MessageActionsClickListener(final CommentsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        final WebViewActionsMessage webViewActionsMessage = (WebViewActionsMessage)this.owner.activity.unusedScreenMap.get(this.owner.getUrl());
        if (webViewActionsMessage != null && !webViewActionsMessage.actions.isEmpty()) {
            List<ActionMessage> actions;
            int i;
            Iterator<ActionMessage> iterator;
            // The assignment inside the size expression sets actions before labels is sized, so
            // both use the same list.
            final CharSequence[] labels = new CharSequence[(actions = webViewActionsMessage.actions).size()];
            i = 0;
            iterator = actions.iterator();

            // The iterator walks the list in order, so label i names action i, which the callback
            // relies on when it resolves a pick.
            while (iterator.hasNext()) {
                labels[i] = iterator.next().actionData;
                ++i;
            }
            this.owner.activity.clientContext.showOptionsDialog("Actions", labels, true, new ChatCommandCallback(this, actions, webViewActionsMessage));
        }
    }
}
