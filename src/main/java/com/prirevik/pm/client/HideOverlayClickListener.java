/*
 * Hides the given overlay view when clicked and clears the activity's overlayVisible flag, so the
 * shared flag matches what is on screen.
 */
package com.prirevik.pm.client;

import android.view.View;

/**
 * Click handler that hides the overlay.
 */
class HideOverlayClickListener implements View.OnClickListener {

  final MapScreen host;
  final View overlay;

  HideOverlayClickListener(MapScreen host, View overlay) {
    this.host = host;
    this.overlay = overlay;
  }

  @Override
  public void onClick(View v) {
    // GONE also removes the overlay from layout, so it takes no space while hidden.
    overlay.setVisibility(View.GONE);
    host.activity.overlayVisible = false;
  }

}
