/*
 * Acts on the answer to a quit prompt.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.BooleanCallback;

class ConfirmCallback implements BooleanCallback {

	final MafiaMain activity;

	ConfirmCallback(MafiaMain activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// User cancelled
	}

	@Override
	public void onResult(boolean chose) {
		// The flag is set before popScreenOrQuit runs, so it is already true during that call. A
		// false answer or a cancel changes nothing.
		if (chose) {
			activity.quitConfirmed = true;
			activity.popScreenOrQuit( true );
		}
	}
}
