package com.prirevik.pm.client;

import android.view.View;

/**
 * Click handler for missions
 */
class MissionClickListener implements View.OnClickListener {

  final MapScreen host;

  MissionClickListener(MapScreen host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // The current mission is fetched twice; if it can change between calls, showMissionInfo may
    // receive a different one.
    if (host.activity.missionScreen.getCurrent() != null) {
      host.activity.clientContext.showMissionInfo(host.activity.missionScreen.getCurrent(), host.activity.missionScreen);
    } else {
      // No current mission shows a notice in place of the mission.
      host.activity.clientContext.showShortMessage(host.activity.getText(R.string.no_missions));
    }
  }

}
