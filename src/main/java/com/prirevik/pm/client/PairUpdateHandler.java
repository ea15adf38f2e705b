/*
 * Applies a MissionStatusUpdated message by setting the status of the given mission id in the
 * mission store.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MissionStatusUpdated;

class PairUpdateHandler implements GruntListener {
	final MafiaMain activity;

	PairUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any other message type fails this cast with ClassCastException.
		handlePairUpdate(connection, (MissionStatusUpdated) message);
	}

	public void handlePairUpdate(GruntConnection connection, MissionStatusUpdated message) {
		this.activity.missionStore.setStatus(message.missionId, message.status);
	}
}
