/*
 * Opens the room named by the URL's "roomid" query value, or the default room otherwise.
 */
package com.prirevik.pm.client;

import java.util.Map;

class OpenRoomTask extends ClickAction {
	final MafiaMain activity;

	OpenRoomTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		if (activity.urlParts.length > 1) {

			final Map<String, String> map = MafiaMain
					.parseQueryString( activity.urlParts[1] );
			final String cid = map.get( "roomid" );
			// The value is used directly as a screen name. The return keeps the default room from
			// also being pushed.
			if (cid != null) {
				activity.pushScreen( activity.getScreenByName( cid ),
						true );
				return;
			}

		}

		// Reached when there is no second URL part or no "roomid" key.
		activity.pushScreen( activity.defaultRoomScreen, true );
	}
}
