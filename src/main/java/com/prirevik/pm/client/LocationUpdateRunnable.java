/*
 * Wraps one fix so it can be applied to the map character overlay later; running it recenters the
 * overlay on that fix.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;

class LocationUpdateRunnable implements Runnable {
	final LocateUserTask		outer;
	final MapCharacterOverlay	listener;
	final GeoPoint2				fix;

	LocationUpdateRunnable(LocateUserTask locateUserTask, MapCharacterOverlay mapCharacterOverlay, GeoPoint2 geoPoint2) {
		outer = locateUserTask;
		listener = mapCharacterOverlay;
		fix = geoPoint2;
	}

	@Override
	public void run() {
		listener.setCenter(fix);
	}
}
