/*
 * Calls the activity's clearScreens with true, the same argument ToggleLoadingAction passes when
 * loadingVisible is false.
 */
package com.prirevik.pm.client;

class ShowLoadingAction extends ClickAction
{
	final MafiaMain activity;

	ShowLoadingAction(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void performAction()
	{
		activity.clearScreens(true);
	}
}
