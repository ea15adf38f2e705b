/*
 * When run, asks the activity to send a locate action of type "RESPAWN".
 */
package com.prirevik.pm.client;

class RespawnRunnable implements Runnable
{
	final MafiaMain activity;

	RespawnRunnable(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.sendLocateAction("RESPAWN");
	}
}
