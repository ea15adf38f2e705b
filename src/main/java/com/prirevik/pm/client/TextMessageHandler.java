/*
 * Shows the error text of each ErrorResponseMessage from the server as a long message; the
 * connection is not used.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

class TextMessageHandler implements GruntListener {
	final MafiaMain activity;

	TextMessageHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any other message type fails this cast with ClassCastException.
		handleMessage(connection, (ErrorResponseMessage) message);
	}

	public void handleMessage(GruntConnection connection, ErrorResponseMessage message) {
		this.activity.clientContext.showLongMessage(message.errorText);
	}
}
