/*
 * Marks offers as shown, then calls j with the player's user id and Q, each on the object that
 * TapjoyConnect.U returns.
 */
package com.prirevik.pm.client;

import com.tapjoy.TapjoyConnect;

class TapjoyLaunchTask extends ClickAction {
	final MafiaMain activity;

	TapjoyLaunchTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.offersShown = true;
		TapjoyConnect.U()
				.j( activity.playerData
						.getUserId() );
		TapjoyConnect.U().Q();
	}
}
