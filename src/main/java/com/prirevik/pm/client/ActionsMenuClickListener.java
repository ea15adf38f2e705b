/*
 * Shows the actions stored for the owning page's url in the activity's unusedScreenMap as a titled
 * options dialog, and hands the chosen index, the list and the message to ItemSelectCallback.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.List;

class ActionsMenuClickListener implements View.OnClickListener {
    
    final WebViewScreen owner;
    
    ActionsMenuClickListener(WebViewScreen page) {
        owner = page;
    }

    @Override
    public void onClick(View v) {
        WebViewActionsMessage actions = (WebViewActionsMessage) owner.activity.unusedScreenMap.get(owner.url);
        // If there is no stored entry, or its action list is empty, the click has no effect.
        if (actions == null || actions.actions.isEmpty()) {
            return;
        }
        final List<ActionMessage> actionList = actions.actions;
        // names[i] holds entry i of actionList, so a dialog index maps straight back into the
        // list.
        CharSequence[] names = new CharSequence[actionList.size()];
        int i = 0;
        for (ActionMessage a : actionList) {
            names[i] = a.actionData;
            i++;
        }
        owner.activity.clientContext.showOptionsDialog("Actions", names, true, new ItemSelectCallback(this, actionList, actions));
    }
    
}
