/*
 * Applies the hide-tasks-on-complete checkbox by writing the new value to the activity field, then
 * the tasks panel controller, then the stored boolean setting.
 */
package com.prirevik.pm.client;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class HideTasksCheckListener implements OnCheckedChangeListener
{

	final SettingsDisplayPage holder;

	HideTasksCheckListener(SettingsDisplayPage holder)
	{
		this.holder = holder;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		holder.host.main.hideTasksOnComplete = isChecked;
		holder.host.main.tasksPanelController.setHideWhenDone(isChecked);
		holder.host.main.preferenceStore.setBooleanSetting("hideTasksOnComplete", isChecked);
	}
}
