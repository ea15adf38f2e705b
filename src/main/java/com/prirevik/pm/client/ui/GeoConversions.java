/*
 * Converts map positions between Android Location, the maps library's GeoPoint in integer
 * microdegrees, GeoPoint2 and LocationMessage, whose mapX holds latitude and mapY longitude. The
 * first six methods return null for null input; latLngToCoord and geoPointToCoord read their
 * argument directly. coordToPixel passes the result of coordToGeoPoint to the Projection to get
 * screen pixels.
 */
package com.prirevik.pm.client.ui;

import android.graphics.Point;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.messages.LocationMessage;

public abstract class GeoConversions {

	private static final float microDegreeStep = 1e-6f;
	private static final int microDegreeScale = 1000000;

	public static GeoPoint locationToGeoPoint(Location location) {
		GeoPoint output = null;
		if (location != null) {
			// The int cast truncates toward zero: 51.5000004 becomes 51500000 and -0.1234567
			// becomes -123456.
			output = new GeoPoint((int) (location.getLatitude() * microDegreeScale),
					(int) (location.getLongitude() * microDegreeScale));
		}
		return output;
	}

	public static GeoPoint latLngToGeoPoint(GeoPoint2 latLng) {
		GeoPoint output = null;
		if (latLng != null) {
			output = new GeoPoint((int) (latLng.getLatitude() * microDegreeScale), (int) (latLng.getLongitude() * microDegreeScale));
		}
		return output;
	}

	public static GeoPoint coordToGeoPoint(LocationMessage coord) {
		GeoPoint output = null;
		if (coord != null) {
			output = new GeoPoint((int) (coord.mapX * microDegreeScale), (int) (coord.mapY * microDegreeScale));
		}
		return output;
	}

	public static GeoPoint2 coordToLatLng(LocationMessage coord) {
		GeoPoint2 output = null;
		if (coord != null) {
			output = new GeoPoint2(coord.mapX, coord.mapY);
		}
		return output;
	}
	
	public static GeoPoint2 locationToLatLng(Location coord) {
		GeoPoint2 output = null;
		if (coord != null) {
			// Narrowing the double coordinates to float keeps only about seven significant digits.
			output = new GeoPoint2((float) coord.getLatitude(), (float) coord.getLongitude());
		}
		return output;
	}
	
	public static GeoPoint2 geoPointToLatLng(GeoPoint coord) {
		GeoPoint2 output = null;		
		if (coord != null) {
			// The way back goes through float, which keeps about seven significant digits, so a
			// latitude near 51 can return a few microdegrees off.
			output = new GeoPoint2(((float) coord.getLatitudeE6()) * microDegreeStep, ((float)
					coord.getLongitudeE6()) * microDegreeStep);
		}
		return output;
	}
	
	public static LocationMessage latLngToCoord(GeoPoint2 latLng) {
		LocationMessage output = new LocationMessage();
		output.mapX = latLng.getLatitude();
		output.mapY = latLng.getLongitude();
		return output;
	}
	public static LocationMessage geoPointToCoord(GeoPoint coord) {
		LocationMessage output = new LocationMessage();
		output.mapX = ((float) coord.getLatitudeE6()) * microDegreeStep;
		output.mapY = ((float) coord.getLongitudeE6()) * microDegreeStep;
		return output;
	}
	
	public static Point coordToPixel(Projection converter, LocationMessage coord) {
		GeoPoint editedPoint = GeoConversions.coordToGeoPoint(coord);
		Point result = new Point();
		converter.toPixels(editedPoint, result);
		return result;
	}
}
