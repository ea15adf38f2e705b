/*
 * Runnable that marks the DOWNLOAD_DATA login step as failed, reaching MafiaMain through the
 * listener's owning ConnectionHandler.
 */
package com.prirevik.pm.client;

class DownloadFailureTask implements Runnable {
	final RetryResponseListener owner;

	DownloadFailureTask(RetryResponseListener listener) {
		this.owner = listener;
	}

	public void run() {
		this.owner.owner.activity.stateMachine.recordSignal(LoginStep.DOWNLOAD_DATA, LoginResult.FAILURE);
	}
}
