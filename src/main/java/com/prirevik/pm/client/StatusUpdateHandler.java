/*
 * Moves a character on the overlay of the map named in a MapElementLocationChange, when that map's
 * screen is active.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MapElementLocationChange;

class StatusUpdateHandler implements GruntListener {
	final MafiaMain activity;

	StatusUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleStatusUpdate(connection, (MapElementLocationChange) message);
	}

	public void handleStatusUpdate(GruntConnection connection, MapElementLocationChange message) {
		MapCharacterOverlay screen = this.activity.getActiveMapScreen(message.mapName);
		// Unlike additions and removals, a move touches no player data, so a move for an inactive
		// map is dropped entirely.
		if (screen != null) {
			screen.onCharacterMove(message);
		}
	}
}
