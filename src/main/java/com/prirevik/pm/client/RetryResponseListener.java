/*
 * Handles error responses during login. For the seven RETRY-style codes, it briefly shows the
 * error text, points the message client back at the game server address, and reconnects, passing a
 * RetryNetworkSetupTask and a DownloadFailureTask to connect. Every other code shows the error
 * text through the owner.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;

/**
 * Reconnects on retryable login errors and shows the error otherwise.
 */
class RetryResponseListener implements GruntListener {
	final ConnectionHandler owner;

	RetryResponseListener(ConnectionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(GruntConnection connection, GruntMessage message) {
		handle(connection, (ErrorResponseMessage) message);
	}

	public void handle(GruntConnection connection, ErrorResponseMessage message) {
		switch(message.errorCode) {
		case RETRY_PASSWORD:
		case RETRY_PHONE_NUMBER:
		case RETRY_CARRIER:
		case RETRY_YOU_DONT_EXIST:
		case RETRY_EMAIL:
		case RETRY_NAME:
		case RETRY:
			this.owner.activity.clientContext.showShortMessage(message.errorText);
			// The endpoint is reset before connect so the new attempt goes to the game server
			// address.
			this.owner.activity.messageClient.setEndpoint(ServerConfig.gameServerAddress);
			this.owner.activity.messageClient.connect(new RetryNetworkSetupTask(this), new DownloadFailureTask(this));
			break;
		default:
			this.owner.showError(message.errorText);
			break;
		}
	}
}
