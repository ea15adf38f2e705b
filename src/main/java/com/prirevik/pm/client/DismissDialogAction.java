/*
 * Click action whose only effect is switching the activity back to its default screen.
 */
package com.prirevik.pm.client;

class DismissDialogAction extends ClickAction {

    final MafiaMain activity;

    DismissDialogAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
    }

}
