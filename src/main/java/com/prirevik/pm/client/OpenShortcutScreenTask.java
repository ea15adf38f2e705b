/*
 * Pushes the activity's shortcut screen onto the screen stack.
 */
package com.prirevik.pm.client;

class OpenShortcutScreenTask extends ClickAction {
	final MafiaMain activity;

	OpenShortcutScreenTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		activity.pushScreen( activity.shortcutScreen, true );
	}
}
