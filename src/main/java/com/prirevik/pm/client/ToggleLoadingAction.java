/*
 * Passes the opposite of the activity's loadingVisible flag to clearScreens.
 */
package com.prirevik.pm.client;

class ToggleLoadingAction extends ClickAction
{
	final MafiaMain activity;

	ToggleLoadingAction(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void performAction()
	{
		activity.clearScreens(!activity.loadingVisible);
	}	
}
