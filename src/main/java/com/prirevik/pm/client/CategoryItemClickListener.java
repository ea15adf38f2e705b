/*
 * Opens the screen for a tapped category. The tapped position picks an entry from the holder's
 * items list, and the activity builds the matching screen and pushes it.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.prirevik.pm.client.messages.BuyScreenInfo;

import java.util.List;

class CategoryItemClickListener implements OnItemClickListener
{
	final BuyItemsScreen holder;

	CategoryItemClickListener(BuyItemsScreen holder)
	{
		this.holder = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final List<BuyScreenInfo> c = holder.items;
		// Out-of-range positions return quietly instead of throwing from get.
		if (position < 0 || position >= c.size())
			return;
		BuyScreenInfo info = c.get(position);
		holder.activity.pushScreen(holder.activity.createScreenFor(info), true);
	}
}
