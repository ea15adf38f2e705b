/*
 * Shows the actions stored for the current topics page in an options dialog on click. Each choice
 * is labelled with an action's actionData, and the pick goes to a ChatSelectCallback with the
 * action list and message.
 */
package com.prirevik.pm.client;

import android.view.View;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.WebViewActionsMessage;

import java.util.List;

class ObjectActionsClickListener implements View.OnClickListener {
    final TopicsPage page;

    ObjectActionsClickListener(TopicsPage tooe) {
        page = tooe;
    }
    
    public void onClick(View arg0) {
        // Looks up the actions by the page's current URL, so nothing is shown until actions are
        // stored for it.
        WebViewActionsMessage actionMsg = (WebViewActionsMessage)page.activity.unusedScreenMap.get(page.getUrl());
        
        if (actionMsg != null && !actionMsg.actions.isEmpty()) {
            List actionsTemp = actionMsg.actions;
            
            // The label array matches the action list's order, so the chosen index selects the
            // matching action in actionsTemp.
            CharSequence[] actionsChoices = new CharSequence[actionsTemp.size()];
            int i = 0;
            for (ActionMessage message : (List<ActionMessage>)actionsTemp) {
                actionsChoices[i] = message.actionData;
                i++;
            }

            page.activity.clientContext.showOptionsDialog("Actions", actionsChoices, 
                true, new ChatSelectCallback(ObjectActionsClickListener.this, actionsTemp, actionMsg));
            
        }
        
        return;
    }

    
}
