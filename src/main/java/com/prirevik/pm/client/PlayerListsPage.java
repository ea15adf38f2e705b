/*
 * Shows the player lists with a search field and restores the scroll place on each show. onHidden
 * hides the keyboard and saves the first visible row, and onRefresh resets that row to 0.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

class PlayerListsPage implements NavigationEntry
{
    final MafiaMain activity;
    private ListView listView;
    private int scrollPosition;

    PlayerListsPage(MafiaMain activity)
    {
        this.activity = activity;
        this.scrollPosition = 0;
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.player_lists);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_player_lists);

        this.listView = (ListView)activity.findViewById(R.id.list);
        PlayerListAdapter2 adapter = new PlayerListAdapter2(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new PlayerListItemClickListener2(this));
        // Overridden two lines down: the later setSelection, with the saved row, is the one that
        // takes effect.
        this.listView.setSelection(0);
        // Wires the search field through the same helper that PlayerListPage uses in search mode.
        MafiaMain.initSearchField(activity, (EditText)activity.findViewById(R.id.search));
        this.listView.setSelection(this.scrollPosition);
    }

    @Override
    public void onHidden()
    {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.findViewById(R.id.search).getWindowToken(), 0);
        // Read while the list still exists, so the next onShown can restore it.
        this.scrollPosition = this.listView.getFirstVisiblePosition();
    }

    @Override
    public void onRefresh()
    {
        this.scrollPosition = 0;
    }

    @Override
    public String getUrl()
    {
        // PlayerListPage uses the same URL.
        return "pmclient://players";
    }

    @Override
    public void onSelected(int position)
    {
    }
}
