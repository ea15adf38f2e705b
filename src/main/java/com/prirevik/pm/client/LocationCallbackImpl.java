/*
 * Reports the result of a locate attempt. A found fix replaces the "_locate" prompt and is handed
 * to the owning task to send. A failure shows an error under the same key, with a separate message
 * when mock locations are on.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.geo.GeoPoint2;

class LocationCallbackImpl implements LocationCallback {
	final LocateUserTask	outer;

	LocationCallbackImpl(LocateUserTask locateUserTask) {
		outer = locateUserTask;
	}

	@Override
	public void onSuccess(GeoPoint2 location) {
		// The prompt is replaced before the location is sent.
		outer.activity.clientContext.showPrompt("", null, 0, "_locate", null);
		outer.sendLocation(location);
	}

	@Override
	public void onFailure() {
		// Both error prompts use a 10000 duration and the same key, so either one replaces the
		// earlier locate prompt.
		if (outer.activity.topTaskTracker.isMockLocationEnabled()) {
			outer.activity.clientContext.showPrompt(outer.activity.getText(R.string.error_unable_to_locate_you_mock_locations_on), null, 10000, "_locate", null);
		} else {
			outer.activity.clientContext.showPrompt(outer.activity.getText(R.string.error_unable_to_locate_you), null, 10000, "_locate", null);
		}
	}
}
