/*
 * Shows the server's error text, then runs an optional completion callback.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

/**
 * Handles responding to a server error message.
 */
class ErrorMessageReceiver implements GruntListener {
	final MafiaMain activity;
	final Runnable onComplete;

	ErrorMessageReceiver(MafiaMain activity, Runnable onComplete) {
		this.activity = activity;
		this.onComplete = onComplete;
	}

	@Override
	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any message routed here must be an ErrorResponseMessage, or the cast throws
		// ClassCastException.
		handleMessage( connection, (ErrorResponseMessage) message );
	}


	public void handleMessage(GruntConnection connection,
			ErrorResponseMessage msg) {
		activity.clientContext.showLongMessage(msg.errorText);
		// onComplete may be null, and then only the error is shown. It runs after showError has
		// been called.
		if(onComplete != null) onComplete.run();
	}
}
