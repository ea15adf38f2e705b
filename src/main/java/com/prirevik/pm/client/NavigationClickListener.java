/*
 * Click handler: if the top screen's URL equals the home screen's URL, it clears the screens,
 * passing the inverse of keepScreens; otherwise it acts as the menu key.
 */
package com.prirevik.pm.client;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final MafiaMain activity;

    NavigationClickListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (((NavigationEntry)this.activity.screenStack.peek()).getUrl().equals(this.activity.homeScreen.getUrl())) {
            this.activity.clearScreens(!this.activity.keepScreens);
        } else {
            this.activity.onMenuKey();
        }
    }
}
