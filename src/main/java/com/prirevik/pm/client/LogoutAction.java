/*
 * Logs out by removing the saved username and password from the private preferences file, then
 * finishing the activity with the logout flag set.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

class LogoutAction extends ClickAction
{
	final MafiaMain activity;

	LogoutAction(MafiaMain activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void performAction()
	{
		// Clear saved keys/usernames from prefs
		SharedPreferences prefs = activity.getSharedPreferences("persInfoPreferences", Context.MODE_PRIVATE);
		Editor prefsEditor = prefs.edit();
		prefsEditor.remove("username");
		prefsEditor.remove("password");
		// A failed commit is only logged and the logout still proceeds, so the credentials may
		// stay stored.
		if(!prefsEditor.commit())
			Log.e(MafiaMain.TAG, "Unable to remove username and password from perferences");	
		// Set before finish() so the flag is already true while the activity shuts down.
		activity.logoutRequested = true;
		activity.finish();
		return;
	}
}
