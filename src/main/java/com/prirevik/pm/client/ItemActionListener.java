/*
 * On a tap in the buy list, looks up the tapped catalog item and shows its purchase options as a
 * dialog titled with the item's description, handing the choice to AdjustChoiceListener.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.BuyScreenItemMessage;

import java.util.List;

class ItemActionListener implements AdapterView.OnItemClickListener {
    
    final BuyItemsScreen2 owner;
    
    ItemActionListener(BuyItemsScreen2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        List<BuyScreenItemMessage> items = owner.activity.buyScreens.getList(owner.catalogId);
        // The id is checked against the current list size, since BuyItemsAdapter uses the position
        // as id; an out-of-range id shows nothing.
        if (id < 0 || id >= items.size()) {
            return;
        }
        BuyScreenItemMessage item = items.get((int) id);
        final List<ActionMessage> actions = item.purchases;
        CharSequence[] names = new CharSequence[actions.size()];
        int i = 0;
        for (ActionMessage a : actions) {
            names[i] = a.actionData;
            i++;
        }
        owner.activity.clientContext.showOptionsDialog(item.description, names, true, new AdjustChoiceListener(this, actions, item));
    }
    
}
