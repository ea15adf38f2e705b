/*
 * Stops a location listener and drops it from the shared active set.
 */
package com.prirevik.pm.client;

import android.location.LocationListener;

class LocationCleanupTask implements Runnable {
	final OneShotLocationListener owner;
	final LocationListener locationListener;

	LocationCleanupTask(OneShotLocationListener owner,
			LocationListener l2) {
		this.owner = owner;
		locationListener = l2;
	}

	@Override
	public void run() {
		// The listener is unregistered from the location manager before it is removed from
		// activeListeners, and both go through the owner's own owner.
		owner.helper.locationManager.removeUpdates( locationListener );
		owner.helper.listeners.remove( locationListener );
	}
}
