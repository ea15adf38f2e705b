/*
 * Pushes the screen registered under the name "MAP".
 */
package com.prirevik.pm.client;

class OpenMapTask extends ClickAction {
	final MafiaMain activity;

	OpenMapTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.pushScreen( activity.getScreenByName( "MAP" ), true );
	}
}
