/*
 * Click action that returns to the default screen and blanks the more-info label by setting its
 * text to an empty string.
 */
package com.prirevik.pm.client;

class ClearMoreInfoAction extends ClickAction {

    final MafiaMain activity;

    ClearMoreInfoAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        activity.clientContext.findTextView(R.id.label_more_info).setText("");
    }

}
