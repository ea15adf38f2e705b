/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Something drawn over a MapView. MapView draws its overlays in list order (a shadow pass, then
 * a normal pass) and offers input events to them, topmost first. Every hook here does nothing by
 * default and returns false ("not handled" / "no redraw needed").
 */
public abstract class Overlay {

    public Overlay() {
    }

    /**
     * Draws this overlay at drawing time {@code when}. Returns true to ask the MapView for another
     * frame. Draws nothing by default and returns false.
     */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event, MapView mapView) {
        return false;
    }
}
