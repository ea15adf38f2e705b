/*
 * Forwards any click to the quick action screen of the menu screen's main activity, which performs
 * its action.
 */
package com.prirevik.pm.client;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {
	final MenuScreen	screen;

	QuickActionClickListener(MenuScreen menuScreen) {
		screen = menuScreen;
	}

	@Override
	public void onClick(View v) {
		screen.main.quickActionScreen.performAction();
	}
}
