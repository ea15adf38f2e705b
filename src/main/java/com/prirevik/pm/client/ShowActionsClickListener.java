/*
 * On click, fetches the actions message stored under the folders screen's URL. If that message has
 * actions, it shows an "Actions" options dialog of their actionData labels and passes the pick to
 * a PlayerMenuChoiceListener holding the list and the message.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.Iterator;
import java.util.List;

class ShowActionsClickListener implements View.OnClickListener {
    final FoldersScreen owner;

    ShowActionsClickListener(final FoldersScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        final WebViewActionsMessage webViewActionsMessage = (WebViewActionsMessage)this.owner.activity.unusedScreenMap.get(this.owner.getUrl());
        // A missing entry or an empty action list shows nothing.
        if (webViewActionsMessage != null && !webViewActionsMessage.actions.isEmpty()) {
            List<ActionMessage> actions;
            int i;
            Iterator<ActionMessage> iterator;
            // actions is assigned inside the size expression, so the array length and the later
            // walk use the same list.
            final CharSequence[] labels = new CharSequence[(actions = webViewActionsMessage.actions).size()];
            i = 0;
            iterator = actions.iterator();

            // The list is walked in order, so dialog index i names action i.
            while(iterator.hasNext()) {
                labels[i] = iterator.next().actionData;
                ++i;
            }

            this.owner.activity.clientContext.showOptionsDialog("Actions", labels, true, new PlayerMenuChoiceListener(this, actions, webViewActionsMessage));
        }
    }
}
