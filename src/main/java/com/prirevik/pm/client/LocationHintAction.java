/*
 * Click action that requests a new location fix and starts a timeout of 4000. It then returns to
 * the default screen, sets loading progress to 2 and clears the more-info label.
 */
package com.prirevik.pm.client;

class LocationHintAction extends ClickAction {

    final MafiaMain activity;

    LocationHintAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.topTaskTracker.requestFix();
        activity.topTaskTracker.startTimeout(4000);
        activity.switchScreen(activity.defaultScreen);
        activity.setLoadingProgress(2);
        activity.clientContext.findTextView(R.id.label_more_info).setText("");
    }

}
