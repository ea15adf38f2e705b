/*
 * Click action that returns to the default screen, sets loading progress to 1 and blanks the
 * more-info label.
 */
package com.prirevik.pm.client;

class ShowTabAction extends ClickAction {

    final MafiaMain activity;

    ShowTabAction( MafiaMain activity ) {
        this.activity = activity;
    }

    public void performAction() {
        activity.switchScreen(activity.defaultScreen);
        activity.setLoadingProgress(1);
        activity.clientContext.findTextView(R.id.label_more_info).setText("");
    }

}
