/*
 * Timer task that asks its StatsManager to collect stats and then send them on each run.
 */
package com.prirevik.pm.client.stats;

import android.util.Log;

import java.util.TimerTask;

class StatsTimerTask extends TimerTask {
	StatsManager owner = null;
	
	public StatsTimerTask( StatsManager owner ) {
		super();
		
		this.owner = owner;
	}

	/**
	 * Calls the owner to report the stats
	 */
	@Override
	public final void run()
	{
		// Exceptions are caught and logged so none reaches the Timer thread, which would stop
		// later runs.
		try {
			reportStats();
		}
		catch ( Exception ex ) {
			Log.e("mobileStats: ", "Excpetion", ex);
		}
	}
	
	private void reportStats() {
		owner.collectStats();
		owner.sendStats();
	}
}
