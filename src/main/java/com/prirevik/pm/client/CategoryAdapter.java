/*
 * Feeds a list view with one row per entry in the holder screen's items list. Each row's icon is
 * built from that entry's layered item drawables and its text comes from label2. A row handed back
 * by the list is reused, so only the icon and text are reset on each bind.
 */
package com.prirevik.pm.client;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.BuyScreenInfo;

class CategoryAdapter extends BaseAdapter
{
	final BuyItemsScreen holder;

	CategoryAdapter(BuyItemsScreen holder)
	{
		this.holder = holder;
	}

	@Override
	public int getCount()
	{
		// Count and lookup both read holder.items directly, so the rows follow that list as it
		// stands when the view asks.
		return holder.items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return holder.items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final BuyScreenInfo info = holder.items.get(position);
		if (convertView == null)
		{
			LayoutInflater inflater = holder.activity.inflater;
			convertView = inflater.inflate(R.layout.buy_categories_list_row, null);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.display_layers);
		// A new layered drawable is built on every bind, including for a reused row.
		Drawable d = new LayeredDrawable(holder.activity.clientContext, info.items);
		img.setImageDrawable(d);
		TextView label = (TextView)convertView.findViewById(R.id.display_string);
		label.setText(info.label2);
		return convertView;
	}
}
