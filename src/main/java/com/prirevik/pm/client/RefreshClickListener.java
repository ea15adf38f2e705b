package com.prirevik.pm.client;

import android.view.View;

/**
 * Click handler that toggles the quick slots.
 */
class RefreshClickListener implements View.OnClickListener {

  final MapScreen host;

  RefreshClickListener(MapScreen host) {
    this.host = host;
  }

  @Override
  public void onClick(View v) {
    // The class name says refresh, but the click toggles the quick slots.
    host.activity.toggleQuickSlots();
  }
}
