/*
 * On click, asks the host to show mission info for the tracker's next() entry, passing the tracker
 * itself as the second argument; ButtonClickListener is the counterpart using previous().
 */
package com.prirevik.pm.client.ui;

import android.view.View;

import com.prirevik.pm.client.MissionTracker;

class SecondaryClickListener implements View.OnClickListener {

    final DialogHelper          host;
    final MissionTracker     item;

    SecondaryClickListener(
            DialogHelper host,
            MissionTracker item)
    {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        host.showMissionInfo(
                item.next(), item);
    }
}
