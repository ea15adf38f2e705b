/*
 * Handles a pick from a list of ActionMessage choices that is shown with one extra entry after
 * them. An index equal to the list size selects that extra entry and shows an empty short message.
 * Any other index passes the chosen action and the map element's sprite to showInvite. Cancelling
 * does nothing.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.ui.ChoiceListener;

class ListChoiceCallback implements ChoiceListener {
    
    final List choices;
    final MapElement choiceSet;
    final MessageListScreen owner;

    ListChoiceCallback(MessageListScreen owner0, List choices0, MapElement listSet) {
        super();
        this.owner = owner0;
        this.choices = choices0;
        this.choiceSet = listSet;
    }

    @Override
    public void onChoice(int index) {
        if (index == choices.size()) {
            // extra entry past the choices
            owner.screen.activity.clientContext.showShortMessage("");
        }
        else {
            owner.screen.activity.showInvite((ActionMessage)choices.get(index), choiceSet.sprite);
        }
        
    }

    @Override
    public void onCancel() {
    }
}
