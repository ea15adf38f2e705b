/*
 * Builds a new screen for the player's home location on every click and pushes it.
 */
package com.prirevik.pm.client;

class OpenHomeTask extends ClickAction {
	final MafiaMain activity;

	OpenHomeTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.pushScreen( activity.createScreenFor( activity.homeData
				.getHomeLocation() ), true );
	}
}
