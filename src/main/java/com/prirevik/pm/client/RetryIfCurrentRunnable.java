/*
 * Runs the retry action only if the back-press count is unchanged since this task was created.
 */
package com.prirevik.pm.client;

class RetryIfCurrentRunnable implements Runnable {
	final MafiaMain activity;
	final int expectedId;

	RetryIfCurrentRunnable( MafiaMain parent, int id ) {
		activity = parent;
		expectedId = id;
	}

	@Override
	public void run() {
		// Any back press between creation and run changes the count, so this run does nothing.
		if (expectedId == activity.backPressCount) {
			activity.retryAction.performAction();
		}
	}
}
