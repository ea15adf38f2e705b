package com.prirevik.pm.client;

import android.view.View;

/**
 * Class that contains the reaction when a long click happens.
 */
class MainLongClickListener implements View.OnLongClickListener {

    final MafiaMain activity;

    MainLongClickListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consumes the long click by returning true, so no normal click follows it.
        activity.clearScreens(true);
        return true;
    }
}
