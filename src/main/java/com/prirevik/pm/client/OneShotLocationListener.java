/*
 * Takes a single location update, offsets it randomly, and passes it on by listener type. A
 * LONG_MONITOR listener only stores the point as the pending fix. An UPDATE listener completes the
 * request directly if it is still open. A cleanup task is scheduled nine seconds after
 * construction.
 */
package com.prirevik.pm.client;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.ui.GeoConversions;

import java.util.concurrent.TimeUnit;

class OneShotLocationListener implements LocationListener {
    final LocationHelper helper;

    private final int type;
    
    public static final int UPDATE = 1;
    public static final int LONG_MONITOR = 2;
    
    /**
     * listener for a single location to adjust.
     */
    OneShotLocationListener(LocationHelper locHelp, int type) {
        helper = locHelp;
        this.type = type;
        
        // Posts a LocationCleanupTask that gets this listener, to run nine seconds after
        // construction.
        helper.dialogHelper.postDelayed(new LocationCleanupTask(this, this), 9, TimeUnit.SECONDS);
    }
    
    @Override
    public void onLocationChanged(Location newLocation) {
        // Unregisters at once, so later updates from the provider do not reach this listener.
        helper.locationManager.removeUpdates(this);
        
        GeoPoint2 newLoc = GeoConversions.locationToLatLng(newLocation);
        
        // Jitter point within 200m
        float dLat = 0.0017986433f;
        // A degree of longitude shrinks by cos(latitude), so the span is widened to cover the same
        // ground, e.g. at 60 degrees cos is 0.5 and the span doubles to about 0.0036.
        float dLng = (float)(dLat / Math.cos(newLoc.getLatitude() / 180.0 * Math.PI));
        
        // Each offset is scaled by a random factor in [-1, 1), moving the point anywhere inside
        // that box.
        dLat = (float)(dLat * (Math.random() * 2 - 1));
        dLng = (float)(dLng * (Math.random() * 2 - 1));
        newLoc = GeoPoint2.of(newLoc.getLatitude() + dLat, newLoc.getLongitude() + dLng);

        switch (type) {
        case LONG_MONITOR: 
            // Only stored; LocationTimeoutTask picks it up if the request times out.
            helper.pendingFix.set(newLoc);
            return;
        case UPDATE:
            // Only the first of this listener and the timeout to claim requestActive reports the
            // fix.
            if (!helper.requestActive.getAndSet(true)) {
                helper.onLocationFound(newLoc);            
            }
            return;
        default: 
            return;
        }
    }
    
    @Override
    public void onProviderDisabled(String provider) {
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
