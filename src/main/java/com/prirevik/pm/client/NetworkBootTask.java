/*
 * When run, marks both connect login steps successful, registers message listeners with no login
 * listener and attaches the handlers to the message client.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;

class NetworkBootTask implements Runnable {
	final MafiaMain activity;

	NetworkBootTask(MafiaMain main) {
		this.activity = main;
	}

	public void run() {
		this.activity.stateMachine.recordSignal(LoginStep.CONNECT_CREATE, LoginResult.SUCCESS);
		this.activity.stateMachine.recordSignal(LoginStep.CONNECT_LOGIN, LoginResult.SUCCESS);

		try {
			this.activity.registerMessageListeners(null);
			this.activity.messageHandlers.attach(this.activity.messageClient);
		} catch (GruntException e) {
			Log.e(MafiaMain.TAG, "Problem setting up network handlers", e);
			this.activity.clientContext.showLongMessage(
					this.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
		}

		// Boot finishes even when listener setup failed; that failure is only logged and shown.
		this.activity.clientContext.onBootFinished();
	}
}
