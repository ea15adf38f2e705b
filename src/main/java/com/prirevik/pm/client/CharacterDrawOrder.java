package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.DisplayLayer;

import java.util.Comparator;

/**
 * Draw order of the map characters: by the depth of the first display layer (characters without
 * layers count as depth 0), then by sprite id so that distinct characters never compare equal.
 */
class CharacterDrawOrder implements Comparator {
    final MapCharacterOverlay owner;

    CharacterDrawOrder(MapCharacterOverlay owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object a, Object b) {
        MapCharacter first = (MapCharacter) a;
        MapCharacter second = (MapCharacter) b;
        int result = Integer.compare(depthOf(first), depthOf(second));
        if (result == 0) {
            result = first.element.sprite.compareTo(second.element.sprite);
        }
        return result;
    }

    private static int depthOf(MapCharacter mapChar) {
        if (mapChar.element.shapes.isEmpty()) {
            return 0;
        }
        return ((DisplayLayer) mapChar.element.shapes.get(0)).depth.intValue();
    }
}
