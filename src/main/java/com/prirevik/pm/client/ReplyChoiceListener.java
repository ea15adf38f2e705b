/*
 * Acts on a choice picked from a list of actions for a topic folder entry. The chosen
 * ActionMessage's type is compared with the string table's reply command. A match sends a reply;
 * anything else shows an invite. Both paths use the folder message's subtitle.
 */
package com.prirevik.pm.client;

import java.util.List;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.TopicFolder;
import com.prirevik.pm.client.ui.ChoiceListener;

/**
 * Runs the action chosen for a topic folder entry.
 */
class ReplyChoiceListener implements ChoiceListener {
	final TopicFolderLongClickListener owner;
	final List items;
	final TopicFolder message;

	ReplyChoiceListener(TopicFolderLongClickListener owner, final List items, final TopicFolder message) {
		this.owner = owner;
		this.items = items;
		this.message = message;
	}

	/**
	 * The index must lie within items, or get throws IndexOutOfBoundsException.
	 */
	@Override
	public void onChoice(int index) {
		// Take the appropriate action.
		final ActionMessage action = (ActionMessage) this.items.get(index);
		// The reply command is looked up from the client's string table each time a choice is
		// made.
		String replyString =
			this.owner.owner.activity.clientContext.getStringTable().getString("reply_command_string");
		if(action.actionType.equals(replyString)) {
			this.owner.owner.activity.sendReply(this.message.subtitle);
		} else {
			this.owner.owner.activity.showInvite(action, this.message.subtitle);
		}
	}

	@Override
	public void onCancel() {
		// don't care
	}
}
