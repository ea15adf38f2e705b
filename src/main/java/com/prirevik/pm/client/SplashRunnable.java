package com.prirevik.pm.client;

/**
 * Ends the splash once its time is up, so the login flow moves on to the login step.
 */
class SplashRunnable implements Runnable {

    final SplashAction owner;

    SplashRunnable(SplashAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.activity.stateMachine.recordSignal(LoginStep.SHOW_SPLASH, LoginResult.SUCCESS);
    }
}
