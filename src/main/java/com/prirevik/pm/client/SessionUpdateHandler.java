/*
 * Handles a map element removal: drops the element from the active overlay for its map when there
 * is one, then removes it from playerData.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MapElementRemoved;

class SessionUpdateHandler implements GruntListener {
	final MafiaMain activity;

	SessionUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleObjectUpdate(connection, (MapElementRemoved) message);
	}

	public void handleObjectUpdate(GruntConnection connection, MapElementRemoved message) {
		MapCharacterOverlay screen = this.activity.getActiveMapScreen(message.mapName);
		// With no active screen for that map only the player data changes.
		if (screen != null) {
			screen.removeCharacter(message.elementId);
		}

		this.activity.playerData.applyRemoval(message);
	}
}
