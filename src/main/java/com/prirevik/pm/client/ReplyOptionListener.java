/*
 * Acts on the option picked from a topic's long-press menu. The default reply command, matched by
 * the localized "reply_command_string" text, calls onGuildJoined with the topic subject. Any other
 * action opens an invite for that action with the same subject.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.TopicOneMessage;
import com.prirevik.pm.client.ui.ChoiceListener;

import java.util.List;

class ReplyOptionListener implements ChoiceListener {
	final TopicItemLongClickListener	outer;
	final List							options;
	final TopicOneMessage				command;

	ReplyOptionListener(TopicItemLongClickListener topicItemLongClickListener, List list, TopicOneMessage topicOneMessage) {
		outer = topicItemLongClickListener;
		options = list;
		command = topicOneMessage;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onChoice(int which) {
		ActionMessage action = (ActionMessage) options.get(which);
		// Uses exact string equality against the string table entry, so the table text must match
		// the action type exactly.
		if (action.actionType.equals(outer.page.activity.clientContext.getStringTable().getString("reply_command_string"))) {
			// default reply command
			outer.page.activity.onGuildJoined(command.subject);
		} else {
			outer.page.activity.showInvite(action, command.subject);
		}

	}
}
