/*
 * Pops the top screen off the main activity's stack when the settings page's view is clicked.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.View.OnClickListener;

class ClickListener implements OnClickListener
{
	final SettingsDisplayPage holder;

	ClickListener(SettingsDisplayPage holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		holder.host.main.popScreen();
	}

}
