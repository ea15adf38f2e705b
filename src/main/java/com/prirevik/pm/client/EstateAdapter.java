/*
 * Lists the player's estates. Each row shows the estate's tag with its layered shape icon, plus a
 * quick-action marker while the page stack is in select mode and the estate has a flagged trigger.
 * Row views are reused through a holder kept in the view tag.
 */
package com.prirevik.pm.client;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;

class EstateAdapter extends BaseAdapter {
	final EstatesPage	screen;

	EstateAdapter(EstatesPage estatesPage) {
		screen = estatesPage;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return screen.activity.playerData.getEstates().size();
	}

	@Override
	public Object getItem(int position) {
		return screen.activity.playerData.getEstates().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MapElement mapElement = (MapElement) screen.activity.playerData.getEstates().get(position);
		View view;
		if (convertView == null) {
			view = screen.activity.inflater.inflate(R.layout.estate_row, null);
			// The holder is built only for a fresh inflate; recycled views already carry one in
			// their tag.
			TextViewHolder2 holder = new TextViewHolder2();
			holder.label = (TextView) view.findViewById(R.id.label);
			holder.icon = (ImageView) view.findViewById(R.id.quick_action);
			view.setTag(holder);
		} else {
			view = convertView;
		}
		TextViewHolder2 holder = (TextViewHolder2) view.getTag();
		holder.label.setText(mapElement.tag);
		Drawable drawable = new LayeredDrawable(screen.activity.clientContext, mapElement.shapes);
		holder.label.setCompoundDrawables(drawable, null, null, null);

		// Becomes true when at least one trigger has its flag set; the loop stops at the first
		// such trigger.
		boolean flag = false;
		for (ActionMessage elem : mapElement.triggers) {
			if (elem.flag) {
				flag = true;
				break;
			}
		}

		if (screen.activity.pageStack.isInSelectMode() && flag) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row layout the same whether or not the marker
			// shows.
			holder.icon.setVisibility(View.INVISIBLE);
		}

		return view;
	}
}
