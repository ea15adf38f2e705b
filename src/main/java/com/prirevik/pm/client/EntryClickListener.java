/*
 * Opens the chat room screen for a tapped row of the chat room list.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.ChatRoomMessage;

class EntryClickListener implements AdapterView.OnItemClickListener {
	final ChatRoomsScreen owner;

	EntryClickListener(ChatRoomsScreen screen) {
		this.owner = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes straight into chatManager.getRooms(), so the list shown must keep
		// that order; the room's roomId picks the screen to push.
		ChatRoomMessage room = (ChatRoomMessage) this.owner.activity.chatManager.getRooms().get(position);
		this.owner.activity.pushScreen(this.owner.activity.getScreenByName(room.roomId), true);
	}
}
