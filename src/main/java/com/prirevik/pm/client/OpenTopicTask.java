/*
 * Opens the comments for the topic named by the URL's "topicid" query value; with no such key
 * nothing happens.
 */
package com.prirevik.pm.client;

import java.util.Map;

class OpenTopicTask extends ClickAction {
	final MafiaMain activity;

	OpenTopicTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		// urlParts must have at least two entries, since there is no length check here.
		final Map<String, String> queryMap = MafiaMain
				.parseQueryString( activity.urlParts[1] );
		String topicId = queryMap.get( "topicid" );
		if (topicId != null) {
			activity.openComments( topicId );
		}
	}
}
