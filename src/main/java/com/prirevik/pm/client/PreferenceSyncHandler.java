/*
 * Applies server-sent client configs to the string table, reconnects the lobby client when host or
 * port changed, refreshes the passive and aggressive layer names, and copies numbered tips into
 * the "persInfoPreferences" shared preferences.
 */
package com.prirevik.pm.client;

import android.content.SharedPreferences;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ClientConfigs;

class PreferenceSyncHandler implements GruntListener {
	final MafiaMain activity;

	PreferenceSyncHandler(MafiaMain main) {
		this.activity = main;
	}

	public void onReceive(GruntConnection connection, GruntMessage message) {
		handlePrefsUpdate(connection, (ClientConfigs) message);
	}

	public void handlePrefsUpdate(GruntConnection connection, ClientConfigs configs) {
		// Old host and port are read before applying the configs so a change can be detected
		// afterwards.
		String oldHost = this.activity.clientContext.getStringTable().getString("pm_host");
		int oldPort = this.activity.clientContext.getStringTable().getInt("pm_port");
		this.activity.clientContext.getStringTable().applyServerConfig(configs);
		String newHost = this.activity.clientContext.getStringTable().getString("pm_host");
		int newPort = this.activity.clientContext.getStringTable().getInt("pm_port");
		// A change in either value reconnects; NetworkSetupTask2 then requests the lists, and no
		// failure task is passed.
		if (oldPort != newPort || !oldHost.equals(newHost)) {
			this.activity.lobbyClient.setHostAndPort(newHost, newPort);
			this.activity.lobbyClient.connect(new NetworkSetupTask2(this.activity), null);
		}

		this.activity.passiveLayer = this.activity.clientContext.getStringTable().getString("display_layer_passive");
		this.activity.aggressiveLayer = this.activity.clientContext.getStringTable().getString("display_layer_aggressive");
		SharedPreferences prefs = this.activity.getSharedPreferences("persInfoPreferences", 0);
		SharedPreferences.Editor editor = prefs.edit();
		boolean firstTip = true;
		int tipIndex = 0;

		// copy numbered tips into the preferences until the first missing one
		while (true) {
			String tip = this.activity.clientContext.getStringTable().getString("tip" + tipIndex);
			if (tip != null) {
				editor.putString("TipPrefix" + tipIndex, tip);
				++tipIndex;
				if (firstTip) {
					// The tip index is written as 1 only when at least one tip exists and no index
					// was stored, so a saved position survives later syncs; with tip0 and tip1
					// present and none stored, TipPrefix0, TipPrefix1 and TipIndexKey 1 are
					// written.
					int nextTip = prefs.getInt("TipIndexKey", -1);
					if (nextTip < 0) {
						editor.putInt("TipIndexKey", 1);
					}

					firstTip = false;
				}
			}

			// The first missing key ends the loop and commits every write at once, so a gap stops
			// copying: without tip2, a tip3 is never read.
			if (tip == null) {
				editor.commit();
				return;
			}
		}
	}
}
