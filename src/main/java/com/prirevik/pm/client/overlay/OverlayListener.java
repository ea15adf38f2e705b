/*
 * Callbacks for drawing and input, each given the MapViewport in use; MapOverlayView reads true
 * from draw as a redraw request and true from onTouchEvent as consuming the touch.
 */
package com.prirevik.pm.client.overlay;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface OverlayListener {
    public boolean draw(Canvas canvas, long updateMillis, MapViewport view);
    public boolean onKeyDown(int keyCode, KeyEvent event, MapViewport view);
    public boolean onKeyUp(int keyCode, KeyEvent event, MapViewport view);
    public boolean onTouchEvent(MotionEvent event, MapViewport view);
    public boolean onTrackballEvent(MotionEvent event, MapViewport view);
}
