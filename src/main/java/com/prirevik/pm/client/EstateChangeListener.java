/*
 * Refreshes the estates list whenever a page is created, resumed, shown or hidden, so rows,
 * including the select-mode marker, are redrawn from current data. Destroying a page triggers no
 * refresh.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;

import com.prirevik.pm.client.messages.MapElement;

class EstateChangeListener implements PageListener {
	final EstatesPage	screen;
	final BaseAdapter	adapter;

	EstateChangeListener(EstatesPage estatesPage, BaseAdapter baseAdapter) {
		screen = estatesPage;
		adapter = baseAdapter;
	}

	@Override
	public void onPageCreate(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageResume(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageShow(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageHide(MapElement estate) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageDestroy(MapElement estate) {
	}
}
