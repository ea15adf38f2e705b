/*
 * Handles a map element being added: draws it on the overlay for its map when that map is active,
 * records it in playerData, and when the element is the user's own, updates the stored position
 * and the HUD.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MapElementAddedMessage;

class PlayerUpdateHandler implements GruntListener {
	final MafiaMain activity;

	PlayerUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleActionUpdate(connection, (MapElementAddedMessage) message);
	}

	public void handleActionUpdate(GruntConnection connection, MapElementAddedMessage message) {
		MapCharacterOverlay screen = this.activity.getActiveMapScreen(message.element.position.mapName);
		// A null overlay means no active screen shows that map; player data is still updated
		// below.
		if (screen != null) {
			screen.onCharacterAdded(message);
		}

		this.activity.playerData.applyInsertion(message);
		// Comparing the sprite with the user id is how the user's own element is found.
		if (message.element.sprite.equals(this.activity.playerData.getUserId())) {
			this.activity.playerData.setX(message.element.position.mapX);
			this.activity.playerData.setY(message.element.position.mapY);
			this.activity.updateHudStats();
		}
	}
}
