/*
 * When run, marks the splash, login screen, create-connection and login-connection steps as
 * failed, in that order.
 */
package com.prirevik.pm.client;

class SplashFailureTask implements Runnable {
	final MafiaMain activity;

	SplashFailureTask(MafiaMain main) {
		this.activity = main;
	}

	public void run() {
		this.activity.stateMachine.recordSignal(LoginStep.SHOW_SPLASH, LoginResult.FAILURE);
		this.activity.stateMachine.recordSignal(LoginStep.SHOW_LOGIN, LoginResult.FAILURE);
		this.activity.stateMachine.recordSignal(LoginStep.CONNECT_CREATE, LoginResult.FAILURE);
		this.activity.stateMachine.recordSignal(LoginStep.CONNECT_LOGIN, LoginResult.FAILURE);
	}
}
