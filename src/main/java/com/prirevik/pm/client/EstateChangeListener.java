package com.prirevik.pm.client;

import android.widget.BaseAdapter;

import com.prirevik.pm.client.messages.MapElement;

/**
 * Redraws the estate list on any add, removal, update or change; selection needs no redraw.
 */
class EstateChangeListener implements PageListener {
	final EstatesPage	screen;
	final BaseAdapter	adapter;

	EstateChangeListener(EstatesPage estatesPage, BaseAdapter baseAdapter) {
		screen = estatesPage;
		adapter = baseAdapter;
	}

	@Override
	public void onEstateAdded(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEstateRemoved(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEstateUpdated(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEstateChanged(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onEstateSelected(MapElement estate) {
	}
}
