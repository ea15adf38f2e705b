/*
 * Each flip of the satellite switch sets the main activity's satellite setting and saves it in the
 * preference store under the satellite key.
 */
package com.prirevik.pm.client;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class SatelliteViewListener implements OnCheckedChangeListener
{

	final SettingsDisplayPage holder;

	SatelliteViewListener(SettingsDisplayPage holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The setting is kept as an int, 1 when checked and 0 when not, and that same field is
		// what gets stored.
		holder.host.main.satelliteSetting = isChecked ? 1 : 0;
		holder.host.main.preferenceStore.setIntSetting(SettingsStore.SATELLITE_SETTING_KEY, holder.host.main.satelliteSetting);
	}
}
