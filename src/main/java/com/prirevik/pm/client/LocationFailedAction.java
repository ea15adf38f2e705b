/*
 * Click action that returns to the default screen and reports that the location could not be
 * found.
 */
package com.prirevik.pm.client;

class LocationFailedAction extends ClickAction {

    final MafiaMain activity;

    LocationFailedAction(MafiaMain activity) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        // With mock locations on, it shows error_locating_mock_locations_on and pushes
        // could_not_locate_mock=yes; otherwise it shows error_locating and pushes
        // could_not_locate=yes.
        if (activity.topTaskTracker.isMockLocationEnabled()) {
            activity.showBootErrorResource(R.string.error_locating_mock_locations_on);
            activity.sendClientPush( "could_not_locate_mock", "yes" );
        } else {
            activity.showBootErrorResource(R.string.error_locating);
            activity.sendClientPush( "could_not_locate", "yes" );
        }
    }

}
