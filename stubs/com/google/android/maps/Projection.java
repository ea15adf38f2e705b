/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between geographic points and screen pixels of a map view. The project implements
 * this itself (MapOverlayView), so it must keep exactly these three methods.
 */
public interface Projection {

    /** Writes the screen pixel of {@code in} into {@code out}, or into a new Point if out is null. */
    Point toPixels(GeoPoint in, Point out);

    /** The geographic point under screen pixel (x, y). */
    GeoPoint fromPixels(int x, int y);

    /** How many screen pixels a distance in meters covers along the equator at the current zoom. */
    float metersToEquatorPixels(float meters);
}
