/*
 * Replaces the mission store's missions with the list carried by a MissionDataList message.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MissionDataList;

import java.util.ArrayList;

class ListUpdateHandler implements GruntListener {
	final MafiaMain activity;

	ListUpdateHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleListUpdate(connection, (MissionDataList) message);
	}

	public void handleListUpdate(GruntConnection connection, MissionDataList message) {
		// The cast requires message.missions to be an ArrayList at run time; any other List
		// implementation throws ClassCastException.
		this.activity.missionStore.setMissions((ArrayList) message.missions);
	}
}
