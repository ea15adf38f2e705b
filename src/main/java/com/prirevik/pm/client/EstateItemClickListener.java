/*
 * Handles a tap on an estate row. The relocate estate either stores a relocate quick action in the
 * slot being selected or, outside select mode, clears screens and starts relocation. Any other
 * estate opens a dialog of its triggers, and the choice made there goes to ActionOptionListener.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;

import java.util.List;

class EstateItemClickListener implements AdapterView.OnItemClickListener {
	final EstatesPage	screen;

	EstateItemClickListener(EstatesPage estatesPage) {
		screen = estatesPage;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside the current estates list are ignored.
		if (position >= 0 && position < screen.activity.playerData.getEstates().size()) {
			final MapElement mapElement = (MapElement) screen.activity.playerData.getEstates().get(position);
			if (mapElement.sprite.equals("relocate")) {
				if (screen.activity.pageStack.isInSelectMode()) {
					// The selected slot is read from the page stack before cancelSelection ends
					// select mode.
					screen.activity.addQuickSlotAction(screen.activity.pageStack.getSelectedSlot(), "RELOCATE", "relocate", "relocate");
					screen.activity.refreshAction.performAction();
					screen.activity.pageStack.cancelSelection();
				} else {
					// clearScreens receives whether the side frame is closed.
					screen.activity.clearScreens(!screen.activity.sideFrameOpen);
					screen.activity.relocateAction.performAction();
				}

			} else {
				final List<ActionMessage> triggers = mapElement.triggers;
				final CharSequence[] items = new CharSequence[0 + triggers.size()];
				int i = 0;
				for (ActionMessage trigger : triggers) {
					items[i++] = trigger.actionData;
				}
				// The dialog title joins the localized prefix and the estate tag with a space.
				screen.activity.clientContext.showOptionsDialog(screen.activity.clientContext.getText(R.string.actions_on) + " " + mapElement.tag, triggers, true, new ActionOptionListener(this, triggers, mapElement));

			}
		}
	}
}
