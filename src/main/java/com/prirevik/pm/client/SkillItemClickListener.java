/*
 * Opens a confirmation when a level in the skill list is tapped. A completed level that is
 * unlocked offers a reclaim, confirmed through UnsubscribeConfirm. A completed level not yet
 * unlocked offers a purchase, confirmed through TrainSkillConfirm. Levels not completed do
 * nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.LevelInfoMessage;

class SkillItemClickListener implements AdapterView.OnItemClickListener {
	final SkillLevelScreen	screen;

	SkillItemClickListener(SkillLevelScreen skillLevelScreen) {
		screen = skillLevelScreen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the selected skill's modifiers directly, in the same order
		// SkillLevelAdapter draws them.
		final LevelInfoMessage levelInfoMessage = (LevelInfoMessage) screen.main.playerData.getItem(screen.skillId).modifiers.get(position);
		if (levelInfoMessage.unlocked && levelInfoMessage.completed) {
			String message;
			// One star uses the singular text. Any other count, including zero, uses the plural
			// text, which also receives the star count: with 3 stars it formats the title, level
			// name, score and 3.
			if (levelInfoMessage.stars == 1) {
				message = String.format(screen.main.clientContext.getText(R.string.are_you_sure_your_want_to_reclaim).toString(), screen.title,
					levelInfoMessage.levelName, levelInfoMessage.score);
			} else {
				message = String.format(screen.main.clientContext.getText(R.string.are_you_sure_your_want_to_reclaim_plural).toString(), screen.title,
					levelInfoMessage.levelName, levelInfoMessage.score, levelInfoMessage.stars);
			}
			screen.main.clientContext.showYesNoDialog(message, false, new UnsubscribeConfirm(this, levelInfoMessage));
		} else if (!levelInfoMessage.unlocked && levelInfoMessage.completed) {
			String message;
			// The buy text takes the title and level name; the plural form adds the star count.
			if (levelInfoMessage.stars == 1) {
				message = String.format(screen.main.clientContext.getText(R.string.are_you_sure_your_want_to_buy).toString(), screen.title, levelInfoMessage.levelName);
			} else {
				message = String.format(screen.main.clientContext.getText(R.string.are_you_sure_your_want_to_buy_plural).toString(), screen.title,
					levelInfoMessage.levelName, levelInfoMessage.stars);
			}
			screen.main.clientContext.showYesNoDialog(message, true, new TrainSkillConfirm(this, levelInfoMessage));

		}
	}
}
