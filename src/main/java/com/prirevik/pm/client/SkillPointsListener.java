/*
 * Keeps the skill screen current when badges update. The title bar is rewritten as the
 * remaining-points label followed by the profile's value1, and the level list is refreshed. Show
 * and hide need no work.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.TextView;

class SkillPointsListener implements BadgeListener {
	final SkillLevelScreen	screen;
	final BaseAdapter		adapter;

	SkillPointsListener(SkillLevelScreen skillLevelScreen, BaseAdapter baseAdapter) {
		screen = skillLevelScreen;
		adapter = baseAdapter;
	}

	@Override
	public void onUpdate() {
		((TextView) screen.main.findViewById(R.id.titlebar)).setText(screen.main.clientContext.getText(R.string.skill_points_remaining) + ": "
			+ screen.main.playerData.getProfile().value1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {
	}
}
