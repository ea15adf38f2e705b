/*
 * Adapts a MapView to MapViewport by handing centring, redraw and view access to it, and by
 * wrapping each OverlayListener in an OverlayAdapter bound to this viewport.
 */
package com.prirevik.pm.client.overlay;

import android.graphics.Rect;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

public class MapViewportAdapter implements MapViewport {
    private final MapView mapView;
    /**
     * Fetched from the MapView on first use, then returned unchanged on every later call.
     */
    private Projection projection;
    
    public MapViewportAdapter(MapView mapView) {
        this.mapView = mapView;
    }
    
    public void addOverlay(OverlayListener overlay) {        
        mapView.getOverlays().add(new OverlayAdapter(this, overlay));
    }

    public Projection getProjection() {
        if (projection == null) {
            projection = mapView.getProjection();
        }        
        return projection;
    }

    public void setCenter(GeoPoint center) {
        mapView.getController().setCenter(center);
    }

    public GeoPoint getCenter() {
        return mapView.getMapCenter();
    }

    public View getView() {
        return this.mapView;
    }

    public void refresh() {
        mapView.invalidate();
    }

    public Rect getBounds() {
        // No bounds are tracked for a MapView, so callers get null.
        return null;
    }
}
