/*
 * Reacts to a ConnectToMessage by pointing the message client at the given host and port and
 * connecting, with NetworkSetupTask as the first callback and ConnectionErrorTask as the second;
 * showError routes errors for helpers built around this handler.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ConnectToMessage;

class ConnectionHandler implements GruntListener {
	final MafiaMain activity;
	GruntListener createListener;
	GruntListener loginListener;

	ConnectionHandler(MafiaMain main) {
		this.activity = main;
		this.createListener = new RetryResponseListener(this);
		this.loginListener = new LoginResponseListener3(this);
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleConnect(connection, (ConnectToMessage) message);
	}

	/**
	 * During DOWNLOAD_DATA the text is kept as bootErrorMessage and the step is failed so the
	 * login flow handles it; in any other state it is shown at once as a long message.
	 */
	final void showError(String errorText) {
		if (this.activity.stateMachine.getState().equals(LoginStep.DOWNLOAD_DATA)) {
			this.activity.bootErrorMessage = errorText;
			this.activity.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.FAILURE);
		} else {
			this.activity.clientContext.showLongMessage(errorText);
		}

	}

	public void handleConnect(GruntConnection connection, ConnectToMessage message) {
		// Host and port are set first because connect uses them.
		this.activity.messageClient.setHostAndPort(message.host, message.port);
		this.activity.messageClient.connect(new NetworkSetupTask(this), new ConnectionErrorTask(this));
	}
}
