package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MakeTypes1Message;

import java.util.List;
import java.util.Map;

class MapUpdateListener implements GruntListener
{
	final MafiaMain activity;

	MapUpdateListener(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(GruntConnection source, GruntMessage msg)
	{
		handleMapUpdate(source, (MakeTypes1Message)msg);
	}
	
	// Stores the received message in the cache, keyed by its title
	public void handleMapUpdate(GruntConnection src, MakeTypes1Message msg) {
		Map<String, MakeTypes1Message> tempMap = activity.makeTypes.get();
		MakeTypes1Message prevMatch = tempMap.put(msg.title, msg);
		
		// Notify the callbacks when an existing entry was replaced
		if (prevMatch != null)
		{
			for (ReadyCallback2 callback : activity.lifecycleListeners)
				callback.onReady();
		}
	}
}
