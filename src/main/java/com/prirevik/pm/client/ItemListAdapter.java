/*
 * Lists the player's items, each row showing the item's layered icon and title, plus a marker when
 * a trigger is flagged and quick slots exist.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prirevik.pm.client.effect.LayeredDrawable;
import com.prirevik.pm.client.messages.ActionMessage;
import com.prirevik.pm.client.messages.MapElement;
import com.prirevik.pm.client.views.FormattedTextView;

class ItemListAdapter extends BaseAdapter {
	final ItemsScreen screen;

	ItemListAdapter(ItemsScreen screen) {
		this.screen = screen;
	}

	@Override
	public int getCount() {
		// Count and items are read live from playerData on each call, so the list must be
		// refreshed through notifyDataSetChanged when it changes.
		return screen.activity.playerData.getPlayers().size();
	}

	@Override
	public Object getItem(int arg0) {
		return screen.activity.playerData.getPlayers().get( arg0 );
	}

	@Override
	public long getItemId(int arg0) {
		// The position itself serves as the id, so ids are not stable when items move.
		return arg0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		final MapElement m = ( MapElement )screen.activity.playerData.getPlayers().get( arg0 );

		// item_row is inflated only when there is no view to recycle. The holder is stored in the
		// tag so that later calls skip the findViewById lookups.
		if (arg1 == null) {
			arg1 = screen.activity.inflater.inflate(
					R.layout.item_row, null );
			FormattedViewHolder view_holder = new FormattedViewHolder();
			view_holder.description = ( FormattedTextView )arg1
					.findViewById( R.id.label );
			view_holder.icon = ( ImageView )arg1.findViewById( R.id.quick_action );
			arg1.setTag( view_holder );
		}
		
		FormattedViewHolder view_holder = (FormattedViewHolder) arg1.getTag();

		// Every field of the row is set again on each call, so a recycled row keeps nothing from
		// the item it showed before. The drawable goes in the left slot.
		view_holder.description.setCompoundDrawables( new LayeredDrawable(
				   screen.activity.clientContext, m.shapes ),
				   null, null, null );
		
		// Becomes true when at least one of the item's triggers has flag set. The loop stops at
		// the first such trigger.
		boolean sasugaNi = false;
		
		for (int i = 0; i < m.triggers.size(); ++i) {
			if ( ( ( ActionMessage )m.triggers.get( i ) ).flag ) {
				sasugaNi = true;
				break;
			}
		}
		
		
		// INVISIBLE keeps the icon's space in the layout, so titles line up whether or not the
		// icon shows. Both conditions must hold for the icon to appear.
		if (screen.activity.pageStack.isInSelectMode() && sasugaNi) {
		   view_holder.icon.setVisibility( View.VISIBLE );
		} else {
		   view_holder.icon.setVisibility( View.INVISIBLE );
		}
		
		view_holder.description.setFormattedText( m.tag.toString() );
				
		
		return arg1;
	}
}
