/*
 * Runnable that invalidates its MapOverlayView, so a delayed post can schedule a redraw.
 */
package com.prirevik.pm.client.overlay;

class InvalidateTask implements Runnable {
    final MapOverlayView owner;
    
    InvalidateTask(MapOverlayView owner) {
        this.owner = owner;
    }
    
    public void run() {
        owner.invalidate();        
    }

}
