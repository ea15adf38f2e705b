/*
 * On click, fetches the actions message stored under the comments page's URL. If that message has
 * actions, it shows an "Actions" options dialog labelled with each action's actionData and hands
 * the pick to a CommentActionChoiceListener holding the same list.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.List;

class MessageActionsButtonListener implements View.OnClickListener {
    final CommentsPage owner;

    MessageActionsButtonListener(final CommentsPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        final WebViewActionsMessage webViewActionsMessage = (WebViewActionsMessage)this.owner.activity.unusedScreenMap.get(this.owner.getUrl());
        // A missing entry or an empty action list shows no dialog at all.
        if (webViewActionsMessage != null && !webViewActionsMessage.actions.isEmpty()) {
            final List<ActionMessage> actions = webViewActionsMessage.actions;
            // Labels are filled in list order, so dialog index i corresponds to actions.get(i).
            final CharSequence[] labels = new CharSequence[actions.size()];
            int i = 0;
            for (final ActionMessage actionMessage : actions) {
                labels[i] = actionMessage.actionData;
                ++i;
            }
            this.owner.activity.clientContext.showOptionsDialog("Actions", labels, true, new CommentActionChoiceListener(this, actions, webViewActionsMessage));
        }
    }
}
