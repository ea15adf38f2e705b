/*
 * Maps a dialog pick to the owner menu's listener. Position 0 reports a guild join with the stored
 * name, position 1 accepts a request with the stored text, and any later position shows an invite
 * for a player action with that text.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;

class MessageChoiceListener implements com.prirevik.pm.client.ui.ChoiceListener {
    final PlayerActionMenu owner;
    final String name;
    final String text;

    MessageChoiceListener(final PlayerActionMenu owner, final String name, final String text) {
        this.owner = owner;
        this.name = name;
        this.text = text;
    }

    @Override
    public void onChoice(final int index) {
        int position = index;
        switch (position) {
            case 0: {
                this.owner.listener.onGuildJoined(this.name);
                break;
            }
            case 1: {
                this.owner.listener.onRequestAccepted(this.text);
                break;
            }
            default: {
                // the first two entries are fixed, the rest map to the player actions
                position -= 2;
                // Later picks are shifted down by two: for example, index 4 becomes 2 and is used
                // only if players has at least 3 entries; picks out of range are ignored.
                if (position >= 0 && position < this.owner.players.size()) {
                    this.owner.listener.showInvite((ActionMessage)this.owner.players.get(position), this.text);
                    break;
                }
                break;
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
