/*
 * Forwards each MissionObjectiveUpdateMessage from the server to the mission store, which applies
 * the objective change.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MissionObjectiveUpdateMessage;

class ItemUpdateHandler implements GruntListener {
	final MafiaMain activity;

	ItemUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// A message of any other type fails this cast with ClassCastException.
		handleItemUpdate(connection, (MissionObjectiveUpdateMessage) message);
	}

	public void handleItemUpdate(GruntConnection connection, MissionObjectiveUpdateMessage message) {
		this.activity.missionStore.updateObjective(message);
	}
}
