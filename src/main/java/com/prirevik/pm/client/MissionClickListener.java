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
    // The URL is fetched twice; if it can change between calls, openLink may receive a different
    // value.
    if (host.activity.missionScreen.getMissionUrl() != null) {
      host.activity.clientContext.openLink(host.activity.missionScreen.getMissionUrl(), host.activity.missionScreen);
    } else {
      // A null mission URL shows a notice in place of a navigation.
      host.activity.clientContext.showMessage(host.activity.getText(R.string.no_missions));
    }
  }

}
