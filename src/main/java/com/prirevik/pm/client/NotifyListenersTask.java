/*
 * Tells every registered location callback that the fix failed.
 */
package com.prirevik.pm.client;

import java.util.List;

class NotifyListenersTask implements Runnable {
    final LocationHelper helper;  

    NotifyListenersTask(LocationHelper locLoader) {
        helper = locLoader;
    }
    
    public void run() {
        // Iterates helper.callbacks directly, so the list must not change while this runs.
        for (LocationCallback cb : (List<LocationCallback>)helper.callbacks) {
            cb.onFailure();
        }
    }
}
