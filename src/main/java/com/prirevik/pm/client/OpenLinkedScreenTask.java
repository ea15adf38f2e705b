/*
 * Pushes the activity's linked screen onto the screen stack.
 */
package com.prirevik.pm.client;

class OpenLinkedScreenTask extends ClickAction {
	final MafiaMain activity;

	OpenLinkedScreenTask(MafiaMain parent) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.pushScreen( activity.linkedScreen, true );
	}
}
