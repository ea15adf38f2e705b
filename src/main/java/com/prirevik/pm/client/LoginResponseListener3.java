/*
 * Runs the login step once the server sends an authentication challenge. It records the challenge
 * on the activity, hashes the stored password with it, and sends a Login carrying the user name
 * and that hash. Error responses to the Login are routed to the owner's createListener. A failed
 * send shows a connection error, and any other exception in the step shows an authentication
 * error.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntException;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.crypto.PasswordHasher;
import com.prirevik.pm.client.messages.AuthChallengeMessage;
import com.prirevik.pm.client.messages.ErrorResponseMessage;
import com.prirevik.pm.client.messages.Login;

/**
 * Answers the server's challenge by sending the login message.
 */
class LoginResponseListener3 implements GruntListener {
	final ConnectionHandler owner;

	LoginResponseListener3(ConnectionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(GruntConnection connection, GruntMessage message) {
		handle(connection, (AuthChallengeMessage) message);
	}

	public void handle(GruntConnection connection, AuthChallengeMessage message) {
		try {
			// The challenge is stored before hashing because the hash call reads it back from the
			// activity field.
			this.owner.activity.authChallenge = message.challenge;
			String encryptedData = PasswordHasher.hash(
					this.owner.activity.password,
					this.owner.activity.authChallenge);
			Login login = new Login();
			login.password = encryptedData;
			login.name = this.owner.activity.username;
			// Any ErrorResponseMessage answering this Login goes to the owner's createListener.
			login.setListener(ErrorResponseMessage.class, this.owner.createListener);
			try {
				this.owner.activity.messageClient.sendMessage(login);
			} catch (GruntException e) {
				Log.e(MafiaMain.TAG, "Problem Sending Login message", e);
				this.owner.showError(this.owner.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
			}
		} catch(Exception e) {
			Log.e(MafiaMain.TAG, "Unable to generated encryptedData", e);
			this.owner.showError(this.owner.activity.getText(R.string.error_boot_internal_problem_authenticating_with_server).toString());
		}
	}
}
