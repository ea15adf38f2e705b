/*
 * Passes a dialog pick to the activity's handleActionWithIndex, together with the chosen action
 * and the entry's name; cancel does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.BuyScreenItemMessage;

import java.util.List;

class AdjustChoiceListener implements com.prirevik.pm.client.ui.ChoiceListener {
    final ItemActionListener owner;
    final List items;
    final BuyScreenItemMessage entry;

    AdjustChoiceListener(final ItemActionListener owner, final List items, final BuyScreenItemMessage entry) {
        this.owner = owner;
        this.items = items;
        this.entry = entry;
    }

    @Override
    public void onChoice(final int index) {
        // The count is negated when the entry is enabled: with slotCount 3, an enabled entry
        // passes -3 and a disabled one passes 3.
        this.owner.owner.activity.handleActionWithIndex((ActionMessage)this.items.get(index), this.entry.name, this.entry.enabled ? (-this.entry.slotCount) : this.entry.slotCount);
    }

    @Override
    public void onCancel() {
    }
}
