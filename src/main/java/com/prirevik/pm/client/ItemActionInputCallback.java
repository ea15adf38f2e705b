/*
 * Receives the text a user enters for an item action prompt and passes it on to the activity.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.ui.TextOutput;

class ItemActionInputCallback implements TextOutput {

	final MafiaMain activity;
	final ActionMessage action;
	final String name;
	final int index;

	ItemActionInputCallback(MafiaMain activity, ActionMessage action,
			String name, int index) {
		this.activity = activity;
		this.action = action;
		this.name = name;
		this.index = index;
	}

	@Override
	public void onCancel() {
		// User cancelled
	}

	@Override
	public void setText(CharSequence result) {
		// The action, name and index are captured when the prompt opens and sent back unchanged
		// with the entered text, converted to a String. A cancel sends nothing.
		activity.handleActionWithPrompt(action, name, result
				.toString(), index);
	}
}
