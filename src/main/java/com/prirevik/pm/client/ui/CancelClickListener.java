/*
 * Click handler that reports choice 0 to the callback and then cancels the dialog, so the callback
 * runs while the dialog is still open.
 */
package com.prirevik.pm.client.ui;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final ChoiceListener callback;
	final Dialog dialog;
	final DialogHelper owner;
	
	CancelClickListener(DialogHelper owner, ChoiceListener callback, Dialog dialog) {
		super();
		this.owner = owner;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		callback.onChoice(0);
		dialog.cancel();
	}
	
}
