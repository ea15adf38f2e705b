/*
 * On click, fetches the actions message stored under the folders screen's URL. If that message
 * holds actions, it lists their actionData labels in an "Actions" dialog and gives the pick to a
 * PanelSelectCallback along with the list and the message.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.List;

class ShowActionsLongClickListener implements View.OnClickListener {
    final FoldersScreen owner;

    ShowActionsLongClickListener(final FoldersScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View view) {
        final WebViewActionsMessage webViewActionsMessage = (WebViewActionsMessage)this.owner.activity.unusedScreenMap.get(this.owner.getUrl());
        if (webViewActionsMessage != null && !webViewActionsMessage.actions.isEmpty()) {
            final List<ActionMessage> actions = webViewActionsMessage.actions;
            // The label array is as long as the action list and filled in list order, so a picked
            // index can be used directly on actions.
            final CharSequence[] labels = new CharSequence[actions.size()];
            int i = 0;
            for (final ActionMessage actionMessage : actions) {
                labels[i] = actionMessage.actionData;
                ++i;
            }
            this.owner.activity.clientContext.showOptionsDialog("Actions", labels, true, new PanelSelectCallback(this, actions, webViewActionsMessage));
        }
    }
}
