/*
 * Handles a tap on a row of the creatable-item list. It looks up the MakeTypes1Message for the
 * owner's type in the host's makeTypes map and takes the summary at the tapped position. In
 * quick-slot selection mode it assigns that summary to the selected slot. Otherwise it starts a
 * create request, first asking for a quantity when the type allows one.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.CreationTypeMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;

import java.util.Map;

class QuickSlotClickListener implements AdapterView.OnItemClickListener {
    final CreateListScreen owner;

    QuickSlotClickListener(CreateListScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions outside the summaries list return quietly; with 3 summaries, position 3 is
        // ignored.
        if ((position < 0)
                || (position >=
                ((MakeTypes1Message)((Map)owner.main.makeTypes
                .get()).get(owner.type)).summaries.size()))
            return;
        MakeTypes1Message action =
            ((MakeTypes1Message) ((Map)owner.main.makeTypes
            .get()).get(owner.type));
        CreationTypeMessage summary = (CreationTypeMessage) action.summaries.get(position);
        // Check to see if this click is meant to add an action to the quick
        // slots.
        if (owner.main.pageStack.isInSelectMode()) {
            // Disabled summaries cannot be slotted: the user gets a long message and selection
            // mode stays on.
            if (summary.enabled) {
                owner.main.addQuickSlotAction(owner.main.pageStack.getSelectedSlot(),
                        action.title,
                        summary.typeId,
                        "create");
                // Refresh runs before cancelSelection, so the new slot is redrawn and then
                // selection mode ends.
                owner.main.refreshAction.performAction();
                owner.main.pageStack.cancelSelection();
            } else {
                owner.main.clientContext
                        .showLongMessage("Cannot add this action to your quick slots");
            }
        } else {
            if (action.allowsQuantity) {
                // The numeric dialog's listener receives this listener and the summary, so the
                // chosen quantity can be tied to that summary.
                owner.main.clientContext.showNumericOptionDialog(
                        owner.main.clientContext.getText(R.string.how_many),
                        true, new ProgressCancelListener(this, summary));
            } else {
                // Without quantity support the count is fixed at 1.
                owner.sendAuthChallenge(summary.typeId, 1, summary);
            }
        }
    }
}
