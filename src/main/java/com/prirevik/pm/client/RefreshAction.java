/*
 * Click action that returns to the default screen and shows the message client's current status
 * text as a boot error.
 */
package com.prirevik.pm.client;

class RefreshAction extends ClickAction {

    final MafiaMain activity;

    RefreshAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        activity.showBootError( activity.messageClient.getStatusText() );
    }

}
