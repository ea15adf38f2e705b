/*
 * Each flip of the run-in-background switch sets the main activity's flag and saves the same value
 * in its preference store under the run-in-background key.
 */
package com.prirevik.pm.client;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class RunInBackgroundListener implements OnCheckedChangeListener
{

	final SettingsDisplayPage holder;

	RunInBackgroundListener(SettingsDisplayPage holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		holder.host.main.runInBackground = isChecked;
		holder.host.main.preferenceStore.setBooleanSetting(SettingsStore.RUN_IN_BACKGROUND_KEY, isChecked);
	}
}
