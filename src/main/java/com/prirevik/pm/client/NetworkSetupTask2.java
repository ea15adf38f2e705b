/*
 * Requests the lists from the server when run; a GruntException is logged and shown as a server
 * connection problem instead of propagating.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.grunt.translate.GruntException;

class NetworkSetupTask2 implements Runnable {
	final MafiaMain activity;

	NetworkSetupTask2(MafiaMain main) {
		this.activity = main;
	}

	public void run() {
		try {
			this.activity.requestLists();
		} catch (GruntException e) {
			Log.e(MafiaMain.TAG, "Problem setting up network handlers", e);
			this.activity.clientContext.showLongMessage(
					this.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
		}

	}
}
