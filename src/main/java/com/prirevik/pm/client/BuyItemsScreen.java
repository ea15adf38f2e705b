/*
 * A navigation entry for the buy screen. When shown, it fills the side frame with a titled
 * category list whose adapter and click listener are both given this screen and its items. Hiding,
 * refreshing and selecting do nothing.
 */
package com.prirevik.pm.client;

import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.prirevik.pm.client.messages.BuyScreenInfo;

class BuyItemsScreen implements NavigationEntry {
	final MafiaMain			activity;
	final List<BuyScreenInfo>	items;
	private final String	title;

	@Override
	public String getUrl() {
		// Fixed address of this entry; it does not vary with the items or the title.
		return "pmclient://buyitems";
	}

	@Override
	public void onHidden() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onShown() {
		// The title bar and list are looked up only after the side frame has shown this layout,
		// which holds them.
		activity.showSideFrame(R.layout.buy_categories_list);
		TextView text = (TextView) activity.findViewById(R.id.titlebar);
		text.setText(title);
		ListView list = (ListView) activity.findViewById(R.id.list);
		BaseAdapter adapter = new CategoryAdapter(this);
		list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		list.setOnItemClickListener(new CategoryItemClickListener(this));
	}

	@Override
	public void onSelected(int position) {
	}

	public BuyItemsScreen(final MafiaMain mafiaMain, String string, List list) {
		activity = mafiaMain;
		title = string;
		items = list;
	}
}
