/*
 * Handles location data from the server. It first ends the boot phase in the client context, then
 * passes the data to the activity's locate handler.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.LocationData;

class ReloadListener implements GruntListener
{
	final MafiaMain activity;

	ReloadListener(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		// The cast relies on this listener being registered only for LocationData messages.
		handleReload(source, (LocationData)msg);
	}
	
	public void handleReload(GruntConnection src, LocationData msg) {
		activity.clientContext.onBootFinished();
		activity.onLocateResult(msg);
	}
}
