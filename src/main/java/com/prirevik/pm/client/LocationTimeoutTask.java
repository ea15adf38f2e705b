/*
 * Ends a pending location request once its timeout fires. It claims the request through the
 * requestActive flag that OneShotLocationListener also uses, so only one of them completes a
 * request.
 */
package com.prirevik.pm.client;

import android.util.Log;

import com.prirevik.pm.client.geo.GeoPoint2;

class LocationTimeoutTask implements Runnable {
    final LocationHelper helper;

    LocationTimeoutTask(LocationHelper locLoader) {
        helper = locLoader;
    }

    public void run() {
        // getAndSet returns the old value, so this branch runs only if no fix has already claimed
        // the request.
        if (!helper.requestActive.getAndSet(true)) {
            Log.i(LocationHelper.TAG, "Timout trigered, timingout");
            
            // Falls back to the fix held by a long-monitor listener, if one has arrived.
            GeoPoint2 currentLocation = (GeoPoint2)helper.pendingFix.get();
            
            if (currentLocation != null) {
                helper.onLocationFound(currentLocation);
            }
            else {
                helper.dialogHelper.getHandler().post(helper.fixTask);
            }
        }
        else {
            Log.i(LocationHelper.TAG, "Timout trigered, not going timingout");
        }
    }
}
