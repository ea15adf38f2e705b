/*
 * Passes each BoundsUpdate from the server to the map screen as its new limits.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.BoundsUpdate;

class PanelUpdateHandler implements GruntListener {
	final MafiaMain activity;

	PanelUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any other message type fails this cast with ClassCastException.
		handlePanelUpdate(connection, (BoundsUpdate) message);
	}

	public void handlePanelUpdate(GruntConnection connection, BoundsUpdate message) {
		this.activity.mapScreen.setLimits(message);
	}
}
