/*
 * Refreshes the skills title bar when a badge update arrives; showing and hiding need no work.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.TextView;

class SkillPointsTitleUpdater implements BadgeListener {
	final SkillsScreen owner;
	final BaseAdapter adapter;

	SkillPointsTitleUpdater(SkillsScreen owner, BaseAdapter adapter) {
		this.owner = owner;
		this.adapter = adapter;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onUpdate() {
		// Example: with 3 points the title becomes the localized skill_points_remaining text
		// followed by ": 3", and the adapter is then told to redraw its rows.
		final TextView title_tv = ( TextView )owner.activity.findViewById(
				R.id.titlebar );
		final CharSequence skill_points = owner.activity.clientContext
				.getText( R.string.skill_points_remaining );
		title_tv.setText( skill_points + ": "
				+ owner.activity.playerData.getProfile().value1 );
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHide() {
	}
}
