/*
 * Shows the player's estates in the side frame with an empty-state text, and keeps the list's
 * scroll place across visits. onShown registers a player-data listener tied to the adapter.
 * onHidden removes it and saves the first visible row, and onRefresh resets that row to 0 so the
 * next show starts at the top.
 */
package com.prirevik.pm.client;

import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class EstatesPage implements NavigationEntry
{
    final MafiaMain activity;
    private ListView listView;
    /**
     * The first visible row, saved by onHidden and restored in onShown; it stays 0 until the first
     * hide.
     */
    private int scrollPosition;
    private PageListener listener;

    EstatesPage(MafiaMain activity)
    {
        this.activity = activity;
        this.scrollPosition = 0;
    }


    @Override
    public void onShown()
    {
        this.activity.showSideFrame(R.layout.estates_list);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.menu_image_travel);
        this.listView = (ListView)activity.findViewById(R.id.list);
        
        EstateAdapter adapter = new EstateAdapter(this);
        TextView emptyView = new TextView(activity.clientContext.getContext());
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(18.0f);
        emptyView.setPadding(10, 5, 10, 5);
        emptyView.setText(R.string.you_have_no_estates);
        this.listView.setAdapter(new EmptyViewListAdapter(adapter, emptyView));
        this.listener = new EstateChangeListener(this, adapter);

        activity.playerData.addPlayerListener(this.listener);
        this.listView.setOnItemClickListener(new EstateItemClickListener(this));
        // This runs after the adapter is attached, because the selection applies to the adapter's
        // rows.
        this.listView.setSelection(this.scrollPosition);
    }

    @Override
    public void onHidden()
    {
        this.scrollPosition = this.listView.getFirstVisiblePosition();
        activity.playerData.removePlayerListener(this.listener);
    }

    @Override
    public void onRefresh()
    {
        this.scrollPosition = 0;
    }

    @Override
    public String getUrl()
    {
        return "pmclient://estates";
    }

    @Override
    public void onSelected(int position)
    {
    }


}
