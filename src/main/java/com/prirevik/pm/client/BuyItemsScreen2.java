/*
 * Shows one catalog's buyable items. onShown sends a GetBuyScreenItemsMessage for catalogId,
 * builds the list behind a loading placeholder, and registers a ListRefreshListener on
 * activity.buyScreens, handing it the adapter and the placeholder. onHidden removes that same
 * listener. Each onShown creates a new listener, so a hide must come between two shows to keep
 * only one registered.
 */
package com.prirevik.pm.client;

import android.util.Log;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.grunt.translate.GruntException;
import com.prirevik.pm.client.messages.GetBuyScreenItemsMessage;

/**
 * Navigation entry for viewing the list of buyable items.
 */
class BuyItemsScreen2 implements NavigationEntry {

    final MafiaMain activity;

    private final String title;
    /**
     * Catalog identifier, sent in the request and appended to the screen address.
     */
    final String catalogId;
    private StringReceiver itemsListener;

    public BuyItemsScreen2( MafiaMain activity, String title, String catalogId ) {
        this.activity = activity;
        this.title = title;
        this.catalogId = catalogId;
    }

    public void onSelected( int position ) {}

    @Override
    public String getUrl() {
        return "pmclient://buyitems?="+catalogId;
    }

    public void onShown() {
        final GetBuyScreenItemsMessage msg = new GetBuyScreenItemsMessage();
        msg.screenId = catalogId;
        try {
            // Request the items for this screen from the server.
            activity.messageClient.sendMessage(msg);
        } catch (GruntException e) {
            Log.e(MafiaMain.TAG, "Problem Sending GetBuyScreenItems message", e);
            // A failed send is only logged and reported to the user; the screen is still built
            // below and keeps showing its loading placeholder.
            activity.clientContext.showLongMessage(activity.getText(R.string.error_problem_sending_to_the_server));
        }


        // The side frame must be in place first, because the titlebar and list lookups below
        // search the layout it shows.
        activity.showSideFrame(R.layout.buy_items_list);

        TextView titleBar = (TextView) activity.findViewById(R.id.titlebar);
        titleBar.setText( title);

        ListView itemList = (ListView)activity.findViewById(R.id.list);

        BaseAdapter adapter = new BuyItemsAdapter(this);
        TextView emptyView = new TextView(
                activity.clientContext.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(18);
        emptyView.setPadding(10, 5, 10, 5);
        emptyView.setText(R.string.loading);

        EmptyViewListAdapter emptyViewAdapter = new EmptyViewListAdapter( adapter, emptyView );
        itemList.setAdapter(emptyViewAdapter);

        // Kept in a field so onHidden can unregister exactly this instance.
        itemsListener = new ListRefreshListener(this, adapter, emptyView);
        activity.buyScreens.addListener( itemsListener );
        adapter.notifyDataSetChanged();

        itemList.setOnItemClickListener(new ItemActionListener(this));
    }

    public void onHidden() {
        // Unregisters the listener that the latest onShown created.
        activity.buyScreens.removeListener(itemsListener);
    }

    public void onRefresh() {}

}
