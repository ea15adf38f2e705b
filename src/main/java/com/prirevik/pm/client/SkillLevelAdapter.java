/*
 * Lists the levels of the skill chosen on the screen. The levels are read from the player's data
 * on every call, so counts and rows follow updates. Each row shows the level's name, description,
 * cost in stars and a checkbox that mirrors the level's flags.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.LevelInfoMessage;

class SkillLevelAdapter extends BaseAdapter {
	final SkillLevelScreen	screen;

	SkillLevelAdapter(SkillLevelScreen skillLevelScreen) {
		screen = skillLevelScreen;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return screen.main.playerData.getItem(screen.skillId).modifiers.size();
	}

	@Override
	public Object getItem(int position) {
		return screen.main.playerData.getItem(screen.skillId).modifiers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LevelInfoMessage levelInfoMessage = (LevelInfoMessage) screen.main.playerData.getItem(screen.skillId).modifiers.get(position);
		if (convertView == null) {
			// Recycled views are reused as they are; every field is set below, so no earlier row's
			// data stays.
			convertView = screen.main.inflater.inflate(R.layout.skill_level_row, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.display_string);
		text.setText(levelInfoMessage.levelName);

		text = (TextView) convertView.findViewById(R.id.sub_display_string);
		text.setText(levelInfoMessage.levelDescription);

		text = (TextView) convertView.findViewById(R.id.cost_display);
		text.setTextColor(screen.main.clientContext.getColor(R.color.skill_point_color));
		// Cost is the level's star count, for example "Cost: 3".
		text.setText("Cost: " + levelInfoMessage.stars);

		ImageView image = (ImageView) convertView.findViewById(R.id.check_box);
		// unlocked picks the selected check image, and completed picks the normal style rather
		// than the disabled one, giving four combinations. Rows in the disabled style are the ones
		// SkillItemClickListener ignores on tap.
		if (levelInfoMessage.unlocked) {
			if (levelInfoMessage.completed) {
				image.setImageDrawable(screen.main.clientContext.getDrawable(R.drawable.checkbox_normal_selected));
			} else {
				image.setImageDrawable(screen.main.clientContext.getDrawable(R.drawable.checkbox_disabled_selected));
			}
		} else {
			if (levelInfoMessage.completed) {
				image.setImageDrawable(screen.main.clientContext.getDrawable(R.drawable.checkbox_normal_unselected));
			} else {
				image.setImageDrawable(screen.main.clientContext.getDrawable(R.drawable.checkbox_disabled_unselected));
			}
		}

		return convertView;
	}
}
