/*
 * Receives an AuthChallengeMessage, keeps its challenge on MafiaMain and reports the RECEIVE_AUTH
 * login step as successful.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.AuthChallengeMessage;

class AuthTokenHandler implements GruntListener {
	final MafiaMain activity;

	AuthTokenHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleAuthToken(connection, (AuthChallengeMessage) message);
	}

	public void handleAuthToken(GruntConnection connection, AuthChallengeMessage challengeMessage) {
		// The challenge is stored before the signal so anything the state machine runs on
		// RECEIVE_AUTH success can already read it.
		this.activity.authChallenge = challengeMessage.challenge;
		this.activity.stateMachine.recordSignal(LoginStep.RECEIVE_AUTH, LoginResult.SUCCESS);
	}
}
