/*
 * Shows players either from one named list or from a name search, depending on whether
 * activity.playerSearchName is null. onShown picks the title and search box for that mode, sets an
 * adapter with a loading label, and registers a listener with playerListModel so that
 * setVisibleList and appendVisible refresh the list. onHidden removes the listener, hides the
 * keyboard and saves the first visible row.
 */
package com.prirevik.pm.client;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.PlayerListMessage;

class PlayerListPage implements NavigationEntry
{
    final MafiaMain activity;
    private ListView listView;
    private Refreshable2 listener;
    private int scrollPosition;

    PlayerListPage(MafiaMain activity)
    {
        this.activity = activity;
        this.scrollPosition = 0;
    }

    @Override
    public void onShown()
    {
        this.activity.showSideFrame(R.layout.player_list);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        if (activity.playerSearchName == null)
        {
            activity.findViewById(R.id.search_container).setVisibility(View.GONE);
            // getItemByKey returns null for a key with no entry, and the next line reads
            // list.name, so playerListFilter must match the note of a loaded list.
            PlayerListMessage list = activity.playerListModel.getItemByKey(activity.playerListFilter);
            ((TextView)activity.findViewById(R.id.titlebar)).setText(list.name);            
        }
        else
        {
            EditText search = (EditText)activity.findViewById(R.id.search);
            activity.findViewById(R.id.search_container).setVisibility(View.VISIBLE);
            search.setText(activity.playerSearchName);
            // In search mode the box is shown, filled with the current search and wired through
            // MafiaMain.initSearchField.
            MafiaMain.initSearchField(this.activity, search);
            ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_player_list_search_result);
        }
        
        this.listView = (ListView)activity.findViewById(R.id.list);
        BaseAdapter adapter = new PlayerListAdapter(this);

        // A new label replaces the activity's loadingLabel on each show, starting with the loading
        // text.
        activity.loadingLabel = new TextView(activity.clientContext.getContext());
        activity.loadingLabel.setGravity(Gravity.CENTER);
        activity.loadingLabel.setTextSize(18.0f);
        activity.loadingLabel.setPadding(10, 5, 10, 5);
        activity.loadingLabel.setText(R.string.loading);
        this.listView.setAdapter(new EmptyViewListAdapter(adapter, activity.loadingLabel));
        this.listener = new SearchResultsListener(this, adapter);
        activity.playerListModel.addListener(this.listener);

        adapter.notifyDataSetChanged();
        this.listView.setOnItemClickListener(new PlayerListItemClickListener(this));
        this.listView.setSelection(this.scrollPosition);
    }

    @Override
    public void onHidden()
    {
        activity.playerListModel.removeListener(this.listener);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.findViewById(R.id.search).getWindowToken(), 0);
        // Saved last; onRefresh resets it so the next show starts at the top.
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
        // PlayerListsPage uses the same URL.
        return "pmclient://players";
    }

    @Override
    public void onSelected(int position)
    {
    }
}
