/*
 * Merges received ABTestGroups messages into the client string table's flags. Each incoming
 * message is cast to ABTestGroups, so only that type may reach this listener.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ABTestGroups;

class MessageListener implements GruntListener {
	final MafiaMain	activity;

	MessageListener(MafiaMain mafiaMain) {
		activity = mafiaMain;
	}

	@Override
	public void onReceive(GruntConnection gruntConnection, GruntMessage gruntMessage) {
		handleMessage(gruntConnection, (ABTestGroups) gruntMessage);
	}

	public void handleMessage(GruntConnection connection, ABTestGroups message) {
		activity.clientContext.getStringTable().addFlags(message);
	}
}
