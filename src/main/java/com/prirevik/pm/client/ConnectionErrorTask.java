package com.prirevik.pm.client;

/**
 * Shows the error for a failed server connection.
 */
class ConnectionErrorTask implements Runnable {
	final ConnectionHandler owner;

	ConnectionErrorTask(ConnectionHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Shows the same connection error text that the other boot steps use.
		this.owner.showError(this.owner.activity.getText(R.string.error_boot_problem_connectiong_to_server).toString());
	}
}
