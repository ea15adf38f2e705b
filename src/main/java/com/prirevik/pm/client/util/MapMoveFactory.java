package com.prirevik.pm.client.util;

import com.prirevik.pm.client.geo.GeoPoint2;
import com.prirevik.pm.client.messages.RealMoveMessage;
import com.prirevik.pm.client.ui.GeoConversions;

/**
 * Builds the move message that takes the player to a real-world fix.
 */
public abstract class MapMoveFactory {

	public static RealMoveMessage create(GeoPoint2 location) {
		RealMoveMessage move = new RealMoveMessage();
		move.position = GeoConversions.latLngToCoord(location);
		return move;
	}
}
