/*
 * Each flip of the show-menus-on-right switch sets the main activity's flag and saves the same
 * value in its preference store under the matching key.
 */
package com.prirevik.pm.client;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ShowMenusOnRightListener implements OnCheckedChangeListener
{

	final SettingsDisplayPage holder;

	ShowMenusOnRightListener(SettingsDisplayPage holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		holder.host.main.showMenusOnRight = isChecked;
		holder.host.main.preferenceStore.setBooleanSetting(SettingsStore.SHOW_MENUS_ON_RIGHT_KEY, isChecked);
	}
}
