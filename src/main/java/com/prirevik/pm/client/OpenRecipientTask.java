/*
 * Opens the compose action with the recipient taken from the URL's "to" query value.
 */
package com.prirevik.pm.client;

import java.util.Map;

class OpenRecipientTask extends ClickAction {
	final MafiaMain activity;

	OpenRecipientTask(MafiaMain parent) {
		activity = parent;
	}

	@Override
	public void performAction() {
		// Cleared first so that a value left from an earlier link is not reused when this URL has
		// no recipient.
		activity.pendingCode = null;
		if (activity.urlParts.length > 1) {
			final Map<String, String> map = MafiaMain
					.parseQueryString( activity.urlParts[1] );
			final String to = map.get( "to" );
			if (to != null) {
				activity.pendingCode = to;
			}
		}
		activity.composeAction.performAction();
	}
}
