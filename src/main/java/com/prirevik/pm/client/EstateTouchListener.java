/*
 * Treats a press on the middle of a message bar as a tap. It runs the given action, then clears
 * the bar's title, text and icon.
 */
package com.prirevik.pm.client;

import android.view.MotionEvent;
import android.view.View;

class EstateTouchListener implements View.OnTouchListener {
	final MessageBar	row;
	final Runnable		onTap;

	EstateTouchListener(MessageBar messageBar, Runnable runnable) {
		row = messageBar;
		onTap = runnable;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final float f = event.getX();
			// Leaves a 50-pixel dead zone at each side. With a 400-pixel container, only presses
			// at x between 50 and 350 count.
			if ((f > 50.0f) && ((f < (row.container.getWidth() - 50)))) {
				onTap.run();
				row.titleText.setText("");
				row.messageText.setText("");
				row.iconView.setImageDrawable(null);
				return true;
			}

		}
		// Presses near the edges, and every other touch action, are left unconsumed for other
		// handlers.
		return false;
	}
}
