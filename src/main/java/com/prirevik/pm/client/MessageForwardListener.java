/*
 * Receives player result messages and appends their players to the activity's player list model,
 * passing along the result id.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.PlayerResults;

class MessageForwardListener implements GruntListener
{
	final MafiaMain activity;

	/**
	 * Creates a new listener that forwards messages to the MafiaMain activity
	 */
	MessageForwardListener(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		// The cast throws ClassCastException if this listener receives any message that is not
		// PlayerResults.
		handleMessage(source, (PlayerResults)msg);
	}
	
	public void handleMessage(GruntConnection source, PlayerResults msg)
	{
		activity.playerListModel.appendVisible(msg.players, msg.resultId);
	}
}
