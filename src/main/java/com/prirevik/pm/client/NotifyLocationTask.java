package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;

import java.util.List;

/**
 * Sends the current fix to every callback. The fix may be null if none has been stored.
 */
class NotifyLocationTask implements Runnable {
    final LocationHelper helper;

    /**
     * Notify all of our callbacks of our most recently fixed location.
     */
    NotifyLocationTask(LocationHelper locLoader) {
        helper = locLoader;
    }
    
    public void run() {
        GeoPoint2 location = (GeoPoint2)helper.currentFix.get();
        
        for (LocationCallback cb : (List<LocationCallback>)helper.callbacks) {            
            cb.onSuccess(location);
        }
    }
}
