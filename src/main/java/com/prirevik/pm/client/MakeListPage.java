/*
 * Shows the make-list menu in the side frame with the actions button hidden, giving this page to
 * both a list adapter and a click listener. It keeps no listeners or scroll place, so onHidden and
 * onRefresh do nothing and each show starts at the top row.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

class MakeListPage implements NavigationEntry
{
    final MafiaMain activity;

    MakeListPage(MafiaMain activity)
    {
        this.activity = activity;
    }

    @Override
    public void onShown()
    {
        this.activity.showSideFrame(R.layout.make_list);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_make_list);
        ListView listView = (ListView)activity.findViewById(R.id.list);
        listView.setAdapter(new MakeListAdapter(this));
        listView.setOnItemClickListener(new MakeItemClickListener(this));
        listView.setSelection(0);
    }

    @Override
    public void onHidden()
    {
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public String getUrl()
    {
        return "pmclient://create";
    }

    @Override
    public void onSelected(int position)
    {
    }
}
