package com.prirevik.pm.client;

import android.graphics.Point;

import com.prirevik.pm.client.overlay.MapViewport;

/**
 * Runs 200 ms after a first tap. If no second tap has cleared doubleTapPending by then, the tap is
 * a single tap and selects the characters under it.
 */
class TapRunnable implements Runnable {
    final MapCharacterOverlay owner;
    final Point screenPoint;
    final MapViewport mapView;

    TapRunnable(MapCharacterOverlay owner, Point screenPoint, MapViewport mapView) {
        this.owner = owner;
        this.screenPoint = screenPoint;
        this.mapView = mapView;
    }

    @Override
    public void run() {
        if (owner.doubleTapPending) {
            owner.doubleTapPending = false;
            owner.tapCharactersAt(screenPoint, mapView);
        }
    }
}
