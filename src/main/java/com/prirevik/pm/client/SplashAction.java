/*
 * Click action that returns to the default screen and schedules a SplashRunnable.
 */
package com.prirevik.pm.client;

import java.util.concurrent.TimeUnit;

class SplashAction extends ClickAction {

    final MafiaMain activity;

    SplashAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        // The splash_screen_time entry is read as milliseconds, so a value of 2000 runs the
        // runnable two seconds after the click.
        activity.clientContext.postDelayed( new SplashRunnable(this), activity.clientContext.getStringTable().getInt("splash_screen_time"), TimeUnit.MILLISECONDS );
    }

}
