/*
 * Handles a timeout by returning to the current screen and showing the timeout boot error. When
 * the previous state was LOCATE_CREATE, it also sends a could_not_locate_timeout client push.
 */
package com.prirevik.pm.client;

class TimeoutAction extends ClickAction
{
	final MafiaMain activity;

	TimeoutAction(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void performAction()
	{
		activity.switchScreen(activity.currentScreen);
		activity.showBootErrorResource(R.string.error_timeout);
		activity.showBootErrorResource(R.string.error_timeout);
		switch(activity.stateMachine.getPreviousState())
		{
		case LOCATE_CREATE:
			// Falls through into default, which only breaks.
			activity.sendClientPush("could_not_locate_timeout", "yes");
		default :
			break;
		} 
	}
}
