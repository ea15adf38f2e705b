/*
 * Runs after a successful login. It saves the credentials, replaces the boot layout with the game
 * view and a new map screen, and drops the login-time screens. It may then offer a language
 * choice.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.prirevik.pm.client.messages.Language;

import java.util.ArrayList;
import java.util.List;

class LoginSuccessAction extends ClickAction
{
	final MafiaMain activity;

	LoginSuccessAction(MafiaMain activity)
	{
		this.activity = activity;
	}

	@Override
	public void performAction()
	{
		// Store username and password to preferences
		SharedPreferences prefs = activity.getSharedPreferences("persInfoPreferences", Context.MODE_PRIVATE);
		Editor prefsEditor = prefs.edit();
		prefsEditor.putString("username", activity.username);
		prefsEditor.putString("password", activity.password);
		// commit writes synchronously and reports failure, which is only logged, so the login goes
		// on either way.
		if (!prefsEditor.commit())
			Log.e(MafiaMain.TAG, "Unable to store username and password to preferences");

		// Clear the boot screen and swap in the game view
		activity.setContentView(activity.gameView);
		activity.mainScreen = new MapScreen(activity);
		activity.registerScreenHelp();
		activity.sendClientInfo();

		// Swap in the appropriate screen
		activity.switchScreen(activity.mainScreen);
		// The refresh goes through currentScreen, so it has to run before that field is cleared on
		// the next line.
		activity.currentScreen.onRefresh();
		// Clearing these fields means the activity no longer holds the login-time screens.
		activity.currentScreen = null;
		activity.createAccountScreen = null;
		activity.selectionScreen = null;
		activity.loginScreen = null;

		// Only languages without autoDetect are offered, and they go into a new list so
		// activity.languages stays unchanged.
		if (activity.filterLanguages)
		{
			List<Language> copy = new ArrayList<Language>();
			for (Language language : activity.languages)
			{
				if (!language.autoDetect)
				{
					copy.add(language);
				}
			}
			ListSelectListener listener = new ListSelectListener(this, copy);
			activity.clientContext.showLanguageSelection(copy, listener);
		}
	}
}
