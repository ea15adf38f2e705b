package com.prirevik.pm.client.stats;

import android.util.Log;

/**
 * Sends requests and reads responses in a loop on a separate thread.
 */
class StatsRunnable implements Runnable {

	StatsManager owner = null;
	
	public StatsRunnable( StatsManager owner ) {
		super();
		
		this.owner = owner;
	}

	/**
	 * Run method to call in a separate thread
	 */
	@Override
	public void run() {
		byte[] rec = new byte[512];
		byte[] send = new byte[512];
		
		try {
			// The 2 is passed on to sendRequest as given.
			owner.sendRequest( send, 2 );
			
			// Repeat with fresh buffers for as long as the exchange succeeds
			while ( owner.receiveResponse( rec, send ) ) {
				// Fresh buffers keep data from an earlier exchange out of the next one.
				rec = new byte[512];
				send = new byte[512];
				owner.sendRequest( send, 2 );
			}
		}
		catch ( Exception ex ) {
			Log.e("mobileStats: ", "Excpetion", ex);
		}
	}
}
