/*
 * Pushes the screen registered under the name "GLOBAL".
 */
package com.prirevik.pm.client;

class OpenGlobalChatTask extends ClickAction {
	final MafiaMain activity;

	OpenGlobalChatTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.pushScreen( activity.getScreenByName( "GLOBAL" ), true );
	}
}
