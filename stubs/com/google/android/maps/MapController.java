/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles.
 */
package com.google.android.maps;

/** Moves and zooms the MapView it belongs to. Obtained from {@link MapView#getController()}. */
public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /** Centres the map on {@code point} at once. */
    public void setCenter(GeoPoint point) {
        mapView.moveCenter(point);
    }

    /** Zooms in one level; false if already at the deepest level. */
    public boolean zoomIn() {
        int before = mapView.getZoomLevel();
        return mapView.changeZoom(before + 1) != before;
    }

    /** Zooms out one level; false if already at the widest level. */
    public boolean zoomOut() {
        int before = mapView.getZoomLevel();
        return mapView.changeZoom(before - 1) != before;
    }
}
