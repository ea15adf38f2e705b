/*
 * Sends the tapped food option's title to the server as a "food_option" push and passes the
 * option's footer to onStatusChanged.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.AdapterView;

import com.prirevik.pm.client.messages.CreditsPageResponse;

class FoodOptionClickListener implements AdapterView.OnItemClickListener {
	final GetFoodScreen owner;

	FoodOptionClickListener(GetFoodScreen screen) {
		this.owner = screen;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside foodOptions are ignored rather than throwing
		// IndexOutOfBoundsException.
		if (position >= 0 && position < this.owner.activity.foodOptions.size()) {
			CreditsPageResponse option = (CreditsPageResponse) this.owner.activity.foodOptions.get(position);
			this.owner.activity.sendClientPush("food_option", option.title);
			this.owner.activity.onStatusChanged(option.footer);
		}

	}
}
