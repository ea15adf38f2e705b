/*
 * Runnable that registers the activity's message listeners with the owner's login listener and
 * then attaches the handlers to the message client. A GruntException from either step is logged
 * and shown as a connection error.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;

/**
 * Registers the network message handlers on the client connection.
 */
class NetworkSetupTask implements Runnable {
	final ConnectionHandler owner;

	NetworkSetupTask(ConnectionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			this.owner.activity.registerMessageListeners(this.owner.loginListener);
			this.owner.activity.messageHandlers.attach(this.owner.activity.messageClient);
		} catch (GruntException e) {
			Log.e(MafiaMain.TAG, "Problem setting up network handlers", e);
			this.owner.showError(this.owner.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
		}
	}
}
