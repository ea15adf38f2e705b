/*
 * Handles a RequestEmail message from the server by storing its email on the shared MafiaMain and
 * telling the login state machine that the DOWNLOAD_DATA step needs verification.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.RequestEmail;

class AuthResponseHandler implements GruntListener {
	final MafiaMain activity;

	AuthResponseHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		// Any message that is not a RequestEmail throws ClassCastException here.
		handleAuth(connection, (RequestEmail)message);
	}

	public void handleAuth(GruntConnection connection, RequestEmail requestEmail) {
		this.activity.email = requestEmail.email;
		this.activity.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.VERIFY);
	}
}
