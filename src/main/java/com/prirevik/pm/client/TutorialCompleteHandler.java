/*
 * On a ClientActionCompleteMessage whose action is "TUTORIAL_COMPLETE", shows the mission buttons
 * and turns on hint suppression for the activity and for the map screen when it exists; other
 * action names are ignored.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.LinearLayout;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ClientActionCompleteMessage;

class TutorialCompleteHandler implements GruntListener {
	final MafiaMain activity;

	TutorialCompleteHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handleTutorialComplete(connection, (ClientActionCompleteMessage) message);
	}

	public void handleTutorialComplete(GruntConnection connection, ClientActionCompleteMessage message) {
		if (message.actionName.equals("TUTORIAL_COMPLETE")) {
			LinearLayout layout = (LinearLayout) this.activity.gameView.findViewById(R.id.mission_button_layout);
			// The mission buttons appear.
			layout.setVisibility(View.VISIBLE);
			this.activity.suppressHints = true;
			// mapScreen may be null, in which case only the activity flag records the suppression.
			if (this.activity.mapScreen != null) {
				this.activity.mapScreen.setSuppressHints(true);
			}
		}
	}
}
