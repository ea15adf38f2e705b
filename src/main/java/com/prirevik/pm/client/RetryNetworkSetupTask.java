/*
 * When run, signals a retry of the DOWNLOAD_DATA step, then registers the message listeners with
 * the ConnectionHandler's login listener and attaches them to the message client; a GruntException
 * is logged and shown as a server connection problem.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;

class RetryNetworkSetupTask implements Runnable {
	final RetryResponseListener owner;

	RetryNetworkSetupTask(RetryResponseListener listener) {
		this.owner = listener;
	}

	public void run() {
		this.owner.owner.activity.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.RETRY);

		try {
			this.owner.owner.activity.registerMessageListeners(this.owner.owner.loginListener);
			this.owner.owner.activity.messageHandlers.attach(this.owner.owner.activity.messageClient);
		} catch (GruntException e) {
			Log.e(MafiaMain.TAG, "Problem setting up network handlers", e);
			this.owner.owner.activity.clientContext.showLongMessage(
					this.owner.owner.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
		}

	}
}
