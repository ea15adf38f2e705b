package com.prirevik.pm.client;

/**
 * Queued by MapCharacterOverlay.scheduleRefresh; clears the pending flag and redraws the map.
 */
class RefreshTask implements Runnable {
    final MapCharacterOverlay owner;

    RefreshTask(MapCharacterOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshScheduled.set(false);
        owner.mapView.refresh();
    }
}
