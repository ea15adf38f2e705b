/*
 * List adapter that shows activity.foodOptions as rows, each with a layered image, a title and an
 * optional subtitle taken from the string table. Count, items and views all read the shared list
 * at call time, so changes to it show the next time the list asks the adapter.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.CreditsPageResponse;
import com.prirevik.pm.client.effect.LayeredDrawable;

class FoodListAdapter extends BaseAdapter {
	final GetFoodScreen owner;

	FoodListAdapter(GetFoodScreen screen) {
		super();
		this.owner = screen;
	}

	@Override
	public int getCount() {
		return this.owner.activity.foodOptions.size();
	}

	@Override
	public Object getItem(int position) {
		return this.owner.activity.foodOptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an option when the list changes.
		return (long) position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CreditsPageResponse option = (CreditsPageResponse) this.owner.activity.foodOptions.get(position);
		View rowView;
		// A recycled row is reused when offered; otherwise get_food_row is inflated without a
		// parent.
		if (convertView == null) {
			rowView = this.owner.activity.inflater.inflate(R.layout.get_food_row, ((ViewGroup) null));
		} else {
			rowView = convertView;
		}

		ImageView layerView = (ImageView) rowView.findViewById(R.id.display_layers);
		LayeredDrawable layers = new LayeredDrawable(this.owner.activity.clientContext, option.layers);
		layerView.setImageDrawable(layers);
		TextView mainText = (TextView) rowView.findViewById(R.id.display_string);
		mainText.setText(option.title);
		TextView subText = (TextView) rowView.findViewById(R.id.sub_display_string);
		// A non-empty subtitle is treated as a string table key and shown; an empty one hides the
		// view, which matters because a recycled row may still have it visible.
		if (option.subtitle.length() > 0) {
			subText.setText(this.owner.activity.clientContext.getStringTable().getString(option.subtitle));
			subText.setVisibility(View.VISIBLE);
		} else {
			subText.setVisibility(View.GONE);
		}

		return rowView;
	}
}
