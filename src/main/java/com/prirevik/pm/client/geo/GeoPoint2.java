package com.prirevik.pm.client.geo;

/**
 * A latitude/longitude pair in degrees, kept as floats. The map overlay also calls it a
 * Coordinate.
 */
public class GeoPoint2 {

	/** Mean earth radius in metres; 111194.93 m per degree of arc. */
	private static final double EARTH_RADIUS = 6371000.0;

	private final float latitude;
	private final float longitude;

	public GeoPoint2(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static GeoPoint2 of(float latitude, float longitude) {
		return new GeoPoint2(latitude, longitude);
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	/**
	 * Great-circle (haversine) distance in metres between two points, each given longitude
	 * first.
	 */
	public static float distance(float lng1, float lat1, float lng2, float lat2) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = Math.toRadians(lat2 - lat1);
		double dLambda = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h))));
	}

	@Override
	public String toString() {
		return latitude + "," + longitude;
	}
}
