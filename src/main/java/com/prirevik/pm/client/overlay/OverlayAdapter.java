/*
 * Bridges an OverlayListener to the MapView Overlay type: each callback is forwarded with the
 * MapViewportAdapter in place of the MapView, and the listener's result is returned as the
 * overlay's own.
 */
package com.prirevik.pm.client.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

public class OverlayAdapter extends Overlay {
    final MapViewportAdapter outer;
    private OverlayListener listener;
    
    public OverlayAdapter(MapViewportAdapter viewport, OverlayListener listener) {
        super();        
        this.outer = viewport;
        this.listener = listener;
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        // The shadow pass is skipped and returns false, so the listener draws only once per frame.
        if (!shadow) {
            return listener.draw(canvas, when, outer);
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return listener.onKeyDown(keyCode, event, outer);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return listener.onKeyUp(keyCode, event, outer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return listener.onTouchEvent(event, outer);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return listener.onTrackballEvent(event, outer);
    }

}
