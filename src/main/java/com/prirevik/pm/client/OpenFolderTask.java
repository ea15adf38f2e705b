/*
 * Opens the topics of the forum folder named by the URL's "folderid" query value.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.TopicFolder;

import java.util.List;
import java.util.Map;

class OpenFolderTask extends ClickAction {
	final MafiaMain activity;

	OpenFolderTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		// urlParts must have at least two entries. When there is no "folderid" key, nothing opens.
		final Map<String, String> queryMap = MafiaMain
				.parseQueryString( activity.urlParts[1] );
		final String id = queryMap.get( "folderid" );
		if (id != null) {
			String floorName = "???";
			// The loop does not stop at a match, so when several folders have this subtitle the
			// last one's title wins. With no match the title stays "???".
			for (TopicFolder folder : ( List<TopicFolder> )activity.forum
					.getFolders()) {
				if (folder.subtitle.equals( id )) {
					floorName = folder.title;
				}
			}
			activity.openTopics( id, floorName );
		}
	}
}
