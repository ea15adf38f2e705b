/*
 * Shows the player's inventory list in the side frame and keeps its scroll row across hides.
 * onShown wraps an ItemListAdapter with an empty_inventory placeholder, registers an
 * ItemsScreenPageListener on playerData, and restores savedScrollPosition. onHidden records the
 * first visible row and removes the listener. onShown must come before onHidden, since itemList is
 * only assigned in onShown.
 */
package com.prirevik.pm.client;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class ItemsScreen implements NavigationEntry {

    final MafiaMain activity;

    private ListView itemList;
    private PageListener inventoryListener;
    /**
     * Row index to bring into view on the next show; it starts at 0, and onRefresh sets it back to
     * 0.
     */
    private int savedScrollPosition;

    ItemsScreen( MafiaMain activity ) {
        this.activity = activity;
        this.savedScrollPosition = 0;
    }

    public void onSelected( int position ) {}

    @Override
    public String getUrl() {
        return "pmclient://items";
    }

    public void onShown() {
        activity.showSideFrame(R.layout.item_list);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);

        TextView titleBar = (TextView) activity.findViewById(R.id.titlebar);
        titleBar.setText( R.string.title_items);

        itemList = (ListView)activity.findViewById(R.id.list);

        ItemListAdapter adapter = new ItemListAdapter(this);
        TextView emptyView = new TextView(
                activity.clientContext.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(18);
        emptyView.setPadding(10, 5, 10, 5);
        emptyView.setText(R.string.empty_inventory);

        EmptyViewListAdapter emptyViewAdapter = new EmptyViewListAdapter( adapter, emptyView );
        itemList.setAdapter(emptyViewAdapter);

        // Held in a field so onHidden removes the same instance that was added.
        inventoryListener = new ItemsScreenPageListener(this, adapter);

        activity.playerData.addPlayerListener(inventoryListener);

        itemList.setOnItemClickListener(new MessageListScreen(this));

        // Applied after the adapter is set, so the saved index refers to rows the list now has; a
        // saved 12, for example, brings row 12 into view.
        itemList.setSelection( savedScrollPosition );
    }

    public void onHidden() {
        savedScrollPosition = itemList.getFirstVisiblePosition();
        activity.playerData.removePlayerListener(inventoryListener);
    }

    public void onRefresh() {
        // Only the stored value changes. If this runs while the screen is shown, the next onHidden
        // overwrites the 0 with the visible row, so the reset only lasts when it happens while the
        // screen is hidden.
        savedScrollPosition = 0;
    }

}
