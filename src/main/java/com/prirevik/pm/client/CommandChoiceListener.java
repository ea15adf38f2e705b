package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;

import java.util.List;

/**
 * Handles a pick from a character's command menu: runs the chosen trigger on that character.
 */
class CommandChoiceListener implements com.prirevik.pm.client.ui.ChoiceListener {
    final MapCharacterOverlay owner;
    final MapCharacter mapChar;
    final List triggers;

    CommandChoiceListener(MapCharacterOverlay owner, MapCharacter mapChar, List triggers) {
        this.owner = owner;
        this.mapChar = mapChar;
        this.triggers = triggers;
    }

    @Override
    public void onChoice(int index) {
        owner.runCommand(mapChar, (ActionMessage) triggers.get(index));
    }

    @Override
    public void onCancel() {
    }
}
