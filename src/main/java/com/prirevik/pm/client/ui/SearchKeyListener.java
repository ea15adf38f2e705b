/*
 * Reports the search key as handled when its repeat count is zero, so the dialog skips default
 * handling for those events; all other keys are left unhandled.
 */
package com.prirevik.pm.client.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyListener implements DialogInterface.OnKeyListener {

	final DialogHelper owner;
	
	SearchKeyListener(DialogHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
	}
	
}
