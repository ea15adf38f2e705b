/*
 * Reacts to the tasks checkbox. After the tutorial it stores the choice and shows or hides the
 * tasks panel. During the tutorial it forces the box back on and shows a notice. In both cases the
 * final value is saved and applied to the panel controller.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class ShowTasksCheckListener implements OnCheckedChangeListener
{
	final SettingsDisplayPage holder;
	final CheckBox tasksPanel;
	final CheckBox tasksCheckBox;

	ShowTasksCheckListener(SettingsDisplayPage holder, CheckBox tasksPanel, CheckBox tasksCheckBox)
	{
		this.holder = holder;
		this.tasksPanel = tasksPanel;
		this.tasksCheckBox = tasksCheckBox;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// suppressHints being true is treated as the tutorial being over, and the else branch
		// keeps showTasks true.
		if(holder.host.main.suppressHints)
		{
			holder.host.main.showTasks = isChecked;
			if(!isChecked)
				tasksPanel.setVisibility(View.GONE);
			else
				tasksPanel.setVisibility(View.VISIBLE);
		}
		else	// Force this if we're still in the tutorial
		{
			holder.host.main.showTasks = true;
			// If tasksCheckBox is the box being watched, setChecked can call this listener again,
			// and that nested call takes this same branch.
			tasksCheckBox.setChecked(true);
			holder.host.main.clientContext.showShortMessage(
			"You cannot disable the Tasks tab while you are still in the tutorial");				
		}
		// Runs after either branch, so the tutorial branch always saves true.
		holder.host.main.preferenceStore.setBooleanSetting("showTasks", holder.host.main.showTasks);
		holder.host.main.tasksPanelController.setEnabled(holder.host.main.showTasks);
	}

}
