/*
 * Callback for a location lookup: onSuccess receives the fix, and onFailure reports that none was
 * found.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;

public interface LocationCallback {
	void onSuccess(GeoPoint2 location);

	void onFailure();
}
