/*
 * Draws a pannable 2D map on its own canvas and serves as its own Projection, so overlays written
 * against MapViewport run on it. Every conversion shares one offset, the map pixel at the view
 * centre, scaled by display density (2 on high-density screens), so toPixels and fromPixels, and
 * setCenter and getCenter, undo each other up to int truncation. Touch drags shift the offset and
 * clampOffset keeps it within bounds. Draw paints the map layer around the origin, then each
 * overlay, and posts a fresh invalidate while any of them asks for another frame.
 */
package com.prirevik.pm.client.overlay;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.prirevik.pm.client.effect.Effect;
import com.prirevik.pm.client.messages.DisplayLayer;
import com.prirevik.pm.client.messages.LocationData;
import com.prirevik.pm.client.ui.DialogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MapOverlayView extends View implements View.OnKeyListener, View.OnTouchListener, Projection, MapViewport {
    /**
     * Ratio between number of pixels per meter for our internal 2D canvas, for
     * a section of the equator. Given a value in meters, you can get an
     * equivalent value in screen scale by multiplying by this constant, and
     * vice versa by dividing.
     */
    private static final float PIXEL_SCALE = 0.418f;
    
    /**
     * Converts microdegree (E6) coordinates to pixels before density is applied; PIXEL_TO_DEGREE
     * is its reciprocal, which is what lets getCenter reverse setCenter.
     */
    private static final float DEGREE_TO_PIXEL = (float) (2.663078E06 / Math.pow(10, 6) / 180.0 * Math.PI);
    private static final float PIXEL_TO_DEGREE = 1.0f / DEGREE_TO_PIXEL;
    private static GeoPoint ORIGIN = new GeoPoint(0, 0);

    private final DialogHelper config;
    private final View view;
    /**
     * Map-space pixel that sits at the centre of the view; dragging, setCenter and clampOffset
     * change it, and every conversion subtracts it.
     */
    private double offsetX, offsetY;
    private final List overlays = new ArrayList();    
    private Runnable invalidateTask = new InvalidateTask(this);
    /**
     * Extent of the map in map-space pixels around the origin; seeded from the location data and
     * unioned with the map effect's bounds on every draw, so it only ever grows.
     */
    private Rect bounds;
    private DisplayLayer mapState;
    private boolean firstDraw = true;
    
    private float lastTouchX = 0, lastTouchY = 0;
    
    
    public MapOverlayView(DialogHelper config, String title, LocationData data) {
        super(config.getContext());
        this.config = config;        
        mapState = new DisplayLayer();
        mapState.label = title;
        
        float density = config.isHighDensity() ? 2.0f : config.getDensity();
        bounds = new Rect();
        
        // Only the two circle values and RECTANGLE_INVISIBLE seed bounds; any other value leaves
        // the empty Rect, which a later union replaces rather than extends.
        switch (data.circleVisibility) {
        case CIRCLE_INVISIBLE:
        case CIRCLE_VISIBLE:
            // Circle bounds ignore density: a radius of 100 gives 41.8, truncated to a square from
            // -41 to 41.
            bounds.union((int)(-data.radius.floatValue() * PIXEL_SCALE), 
                    (int)(-data.radius.floatValue() * PIXEL_SCALE), 
                    (int)(data.radius.floatValue() * PIXEL_SCALE), 
                    (int)(data.radius.floatValue() * PIXEL_SCALE));
            break;
            
        case RECTANGLE_INVISIBLE:
            // The rectangle uses altitude as half-width and accuracy as half-height, each scaled
            // by density as well as PIXEL_SCALE.
            bounds.union((int)(-data.altitude.floatValue() * density * PIXEL_SCALE),
                    (int)(-data.accuracy.floatValue() * density * PIXEL_SCALE),
                    (int)(data.altitude.floatValue() * density * PIXEL_SCALE),
                    (int)(data.accuracy.floatValue() * density * PIXEL_SCALE));
            break;
        }
        
        view = this;
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
    }

    public void addOverlay(OverlayListener overlay) {        
        overlays.add(overlay);
    }

    public Projection getProjection() {
        return this;
    }

    public void setCenter(GeoPoint center) {
        float density = config.isHighDensity() ? 2.0f : config.getDensity();
        offsetY = (int)(-center.getLatitudeE6() * density * DEGREE_TO_PIXEL);
        offsetX = (int)(center.getLongitudeE6() * density * DEGREE_TO_PIXEL);
        
        clampOffset();
    }
    
    private void clampOffset() {
        // The offset may move half of the spare extent either way: with bounds 400 wide and a view
        // 300 wide, maxX is 50, so an offsetX of 80 becomes 50. A map narrower than the view pins
        // the offset at 0.
        final int maxX = Math.max(0, (bounds.width() - view.getWidth()) / 2);
        final int maxY = Math.max(0, (bounds.height() - view.getHeight()) / 2);

        if (offsetX > maxX) {
            offsetX = maxX;
        }
        if (offsetX < -maxX) {
            offsetX = -maxX;
        }
        
        if (offsetY > maxY) {
            offsetY = maxY;
        }
        if (offsetY < -maxY) {
            offsetY = -maxY;
        }
    }

    public GeoPoint getCenter() {
        float density = 1.0f / (config.isHighDensity() ? 2.0f : config.getDensity());
        return new GeoPoint(
                -(int)(offsetY * PIXEL_TO_DEGREE * density), 
                (int)(offsetX * PIXEL_TO_DEGREE * density));
    }

    public View getView() {
        return this.view;
    }

    public void refresh() {
        view.invalidate();
    }

    public GeoPoint fromPixels(int x, int y) {
        float density = 1.0f / (config.isHighDensity() ? 2.0f : config.getDensity());
        return new GeoPoint(
                -(int)(PIXEL_TO_DEGREE * (y + offsetY - view.getHeight()/2) * density), 
                (int)(PIXEL_TO_DEGREE * (x + offsetX - view.getWidth()/2) * density)
                );
    }

    public float metersToEquatorPixels(float meters) {
        return meters * PIXEL_SCALE;
    }

    public Point toPixels(GeoPoint geopoint, Point reuse) {
        if (reuse == null) {
            reuse = new Point();
        }

        float density = config.isHighDensity() ? 2.0f : config.getDensity();
        // Screen position is the map pixel minus the offset, shifted by half the view; with a 480
        // by 800 view and offset (20, -10), the origin lands at (220, 410).
        reuse.set(
                (int)(geopoint.getLongitudeE6() * density * DEGREE_TO_PIXEL + (view.getWidth()/2 - offsetX)),
                (int)(density * -geopoint.getLatitudeE6() * DEGREE_TO_PIXEL + (view.getHeight()/2 - offsetY))
                        );
        return reuse;
    }

    public void draw(Canvas canvas) {
        long updateMillis = System.currentTimeMillis();
        super.draw(canvas);        
        // By the first draw the view has been laid out, so the clamp uses the real width and
        // height; a clamp run before layout sees a size of zero.
        if (firstDraw) {
            firstDraw = false;
            clampOffset();
        }
        
        canvas.save();
        
        // The map layer draws in coordinates centred on the geographic origin, so the canvas is
        // shifted to where ORIGIN appears; the restore returns overlays to screen coordinates.
        Point pointOrigin = toPixels(ORIGIN, null);
        canvas.translate(pointOrigin.x, pointOrigin.y);        
        
        Effect mapEffect = config.getLayerFor(mapState);
        boolean shouldRefresh = mapEffect.drawEffect(canvas, updateMillis);
        bounds.union(mapEffect.getBounds());
        
        canvas.restore();
        
        // Draw overlays
        for (OverlayListener overlay : (List<OverlayListener>)overlays) {
            // The overlay is called before the OR, so every overlay is drawn even after an earlier
            // one has asked for a refresh.
            shouldRefresh = overlay.draw(canvas, updateMillis, this) || shouldRefresh;
        }
        
        if (shouldRefresh) {
            // Any true result keeps an animation loop going: the shared task invalidates the view
            // again after 1 ms.
            config.postDelayed(invalidateTask, 1, TimeUnit.MILLISECONDS);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchX = event.getX();
            lastTouchY = event.getY();
            
            handled = true;
            break;
        
        case MotionEvent.ACTION_MOVE:
            float newX = event.getX();
            float newY = event.getY();
            
            // The delta is old minus new, so moving a finger left by 10 pixels raises offsetX by
            // 10 and the content follows the finger.
            float deltaX = lastTouchX - newX;
            float deltaY = lastTouchY - newY;
            
            lastTouchX = newX;
            lastTouchY = newY;
            
            offsetX += deltaX;
            offsetY += deltaY;
            
            clampOffset();
            
            view.invalidate();
        }
        
        // Handle overlay listeners
        for (OverlayListener overlay : (List<OverlayListener>)overlays) {
            if (overlay.onTouchEvent(event, this)) {
                handled = true;
                break;
            }
        }
        
        return handled;
    }
    
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    public Rect getBounds() {
        return bounds;
    }

}
