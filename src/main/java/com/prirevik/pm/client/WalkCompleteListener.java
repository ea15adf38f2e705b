package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.MapElementLocationChange;

/**
 * Run when a character has finished walking out for a location change; the character then leaves
 * the map, as any other location change removes it at once.
 */
class WalkCompleteListener implements Runnable {
    final MapCharacterOverlay owner;
    final MapElementLocationChange change;

    WalkCompleteListener(MapCharacterOverlay owner, MapElementLocationChange change) {
        this.owner = owner;
        this.change = change;
    }

    @Override
    public void run() {
        owner.removeCharacter(change.elementId);
    }
}
