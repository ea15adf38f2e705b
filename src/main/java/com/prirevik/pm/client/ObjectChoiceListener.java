package com.prirevik.pm.client;

import java.util.List;

/**
 * Handles a pick from the "Select Object" chooser: opens the command menu of the chosen character.
 */
class ObjectChoiceListener implements com.prirevik.pm.client.ui.ChoiceListener {
    final MapCharacterOverlay owner;
    final List touched;

    ObjectChoiceListener(MapCharacterOverlay owner, List touched) {
        this.owner = owner;
        this.touched = touched;
    }

    @Override
    public void onChoice(int index) {
        owner.showCommandMenu((MapCharacter) touched.get(index));
    }

    @Override
    public void onCancel() {
    }
}
