/*
 * Shows the mission named by the URL's "missionid" query value, or the default mission.
 */
package com.prirevik.pm.client;

import java.util.Map;

class OpenMissionTask extends ClickAction {
	final MafiaMain activity;

	OpenMissionTask( MafiaMain parent ) {
		activity = parent;
	}

	@Override
	public void performAction() {
		// urlParts must have at least two entries; unlike the room and recipient tasks, there is
		// no length check here.
		final Map<String, String> queryMap = MafiaMain
				.parseQueryString( activity.urlParts[1] );
		final String missionId = queryMap.get( "missionid" );
		if (missionId != null) {
			// Both branches show the mission within missionsScreen; only how the mission is chosen
			// differs.
			activity.clientContext.showMissionInfo(
					activity.missionsScreen.getMission( missionId
					 ), activity.missionsScreen );
		} else {
			activity.clientContext.showMissionInfo(
					activity.missionsScreen.getCurrent(), activity.missionsScreen );
		}
	}
}
