/*
 * Forwards quick slot messages from the connection to the page stack.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.QuickSlotMessage;

class QuickSlotMessageReceiver implements GruntListener {
	final MafiaMain activity;

	QuickSlotMessageReceiver(MafiaMain activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any message routed here must be a QuickSlotMessage, or the cast throws
		// ClassCastException.
		handleMessage( connection, (QuickSlotMessage) message );
	}

	public void handleMessage(GruntConnection gruntConnection,
			QuickSlotMessage message) {
		
		// The connection is not used; the whole message goes to the page stack to update its quick
		// slots.
		activity.pageStack.setSlot(message);
	}
}
