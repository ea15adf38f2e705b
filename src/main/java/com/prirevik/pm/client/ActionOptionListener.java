/*
 * Handles the pick made in the estate actions dialog. A chosen index maps to an entry of the
 * estate's trigger list and opens an invite for that action on the estate's sprite.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class ActionOptionListener implements ChoiceListener {
	final EstateItemClickListener	outer;
	final List						actions;
	final MapElement				estate;

	ActionOptionListener(EstateItemClickListener estateItemClickListener, List list, MapElement mapElement) {
		outer = estateItemClickListener;
		actions = list;
		estate = mapElement;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onChoice(int which) {
		// An index equal to the list size lies past the last action, so a short message is shown
		// instead of reading the list.
		if (which == actions.size()) {
			outer.screen.activity.clientContext.showShortMessage("");
		} else {
			outer.screen.activity.showInvite((ActionMessage) actions.get(which), estate.sprite);
		}

	}
}
