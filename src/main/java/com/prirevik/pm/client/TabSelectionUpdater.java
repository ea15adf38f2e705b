/*
 * Click action for the message center's left tab: draws the left tab as selected and the other two
 * as unselected, sets the page's tab index to 0 and pushes the message center screen.
 */
package com.prirevik.pm.client;

import android.widget.TextView;

class TabSelectionUpdater extends ClickAction {
    final TextView leftTab;
    final TextView middleTab;
    final TextView rightTab;
    final MessageCenterPage page;

    TabSelectionUpdater(MessageCenterPage page, TextView t0, TextView t1, TextView t2) {
        super();
        this.page = page;
        leftTab = t0;
        middleTab = t1;
        rightTab = t2;
    }

    @Override
    public void performAction() {
        leftTab.setBackgroundDrawable(page.activity.clientContext.getDrawable(R.drawable.tab_left_selected));
        middleTab.setBackgroundDrawable(page.activity.clientContext.getDrawable(R.drawable.tab_middle_unselected));
        rightTab.setBackgroundDrawable(page.activity.clientContext.getDrawable(R.drawable.tab_right_unselected));
        // makeChange is computed before tabIndex is reset, so it is true only when another tab was
        // active; from tab 2 it is true, from tab 0 false.
        boolean makeChange = page.tabIndex != 0;
        page.tabIndex = 0;
        page.activity.pushScreen(page.activity.messageCenterEntry, makeChange);
    }
}
