/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles.
 */
package com.google.android.maps;

/** An immutable latitude/longitude pair held as integer microdegrees (degrees * 1e6). */
public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
