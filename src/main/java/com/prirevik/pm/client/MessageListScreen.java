/*
 * Handles a tap on an item in the items list by offering that item's triggers as a choice dialog.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;

import java.util.List;

class MessageListScreen implements AdapterView.OnItemClickListener {
	final ItemsScreen screen;

	MessageListScreen(ItemsScreen activity) {
		this.screen = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Positions outside the current item list are ignored, so a tap whose position is not a
		// valid item index does nothing.
		if (position >= 0
				&& position < screen.activity.playerData.getPlayers()
						.size()) {
			final MapElement m = ( MapElement )screen.activity.playerData.getPlayers()
					.get( position );
			final List<ActionMessage> triggers = m.triggers;

			// The dialog title is the localized actions_on text, a space, and the item title.
			final String title = screen.activity.clientContext
					.getText( R.string.actions_on )
					+ " " + m.tag;
			// The same trigger list is both the dialog's choices and the callback's data, so the
			// index of a choice matches a trigger in it. The item is passed on as well.
			screen.activity.clientContext.showOptionsDialog( title,
					triggers,
					true, new ListChoiceCallback( this, triggers, m ) );
		}
	}
}
