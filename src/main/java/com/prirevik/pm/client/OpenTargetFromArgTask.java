/*
 * Takes a code from the second URL part and opens the code screen.
 */
package com.prirevik.pm.client;

class OpenTargetFromArgTask extends ClickAction {
	final MafiaMain activity;

	OpenTargetFromArgTask(MafiaMain parent) {
		activity = parent;
	}

	@Override
	public void performAction() {
		// With "code=ABC" the code is "ABC". A missing part or a part with no "=" leaves
		// pendingCode as it was, and the screen is pushed anyway.
		if (activity.urlParts.length > 1) {
			final int index = activity.urlParts[1].indexOf( "=" );
			if (index >= 0) {
				activity.pendingCode = activity.urlParts[1]
						.substring( index + 1 );
			}
		}
		activity.pushScreen( activity.codeScreen, true );
	}
}
