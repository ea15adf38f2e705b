/*
 * Click action that returns the activity to its default screen, then shows the internal-error boot
 * message resource.
 */
package com.prirevik.pm.client;

class BootErrorAction extends ClickAction {

    final MafiaMain activity;

    BootErrorAction(MafiaMain activity) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        activity.showBootErrorResource(R.string.error_boot_internal_error);
    }
}
