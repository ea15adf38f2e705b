/*
 * Plain stand-in of the Google Maps API v1 SDK add-on (com.google.android.maps), written for
 * this project from the way its own code uses the API. It is not Google's code and draws no
 * map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * The activity that hosts a MapView. The project names it only by class name (DialogHelper's
 * tile-cache clearing, which gives up when the tile-cache classes are absent, as they are here).
 */
public abstract class MapActivity extends Activity {

    /** Whether the activity is currently showing route information; every subclass answers. */
    protected abstract boolean isRouteDisplayed();
}
