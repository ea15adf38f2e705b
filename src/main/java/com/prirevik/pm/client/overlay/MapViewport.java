/*
 * Surface that overlays draw on: MapOverlayView implements it itself and MapViewportAdapter wraps
 * a MapView. getBounds may be null, as it is for the adapter.
 */
package com.prirevik.pm.client.overlay;

import android.graphics.Rect;
import android.view.View;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;

public interface MapViewport {

    public abstract void addOverlay(OverlayListener overlay);

    public abstract Projection getProjection();

    public abstract void setCenter(GeoPoint center);

    public abstract GeoPoint getCenter();

    public abstract View getView();

    public abstract void refresh();

    public abstract Rect getBounds();

}
