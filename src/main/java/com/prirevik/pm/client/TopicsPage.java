/*
 * Shows the topics in the folder held in activity.topicId, with an actions button driven by the
 * entry activity.unusedScreenMap holds under this page's URL. onShown sets an adapter with a
 * loading label, click and long-click handlers, and a forum folder listener that onHidden removes.
 * refresh re-reads the actions entry and lays the list out again, so onShown must have run first.
 */
package com.prirevik.pm.client;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.WebViewActionsMessage;

class TopicsPage implements Refreshable
{
    ListView listView;
    final MafiaMain activity;
    /**
     * Restored in onShown and reset to 0 by onRefresh.
     */
    int scrollPosition;
    private ChangeListener listener;

    TopicsPage(MafiaMain activity)
    {
        this.activity = activity;
        this.scrollPosition = 0;
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.wrapped_listview_top_offset);
        this.listView = (ListView)activity.findViewById(R.id.list);
        ((TextView)activity.findViewById(R.id.titlebar)).setText(activity.topicName);

        // Show action button if there is at least one action in the actions list
        WebViewActionsMessage actionsMessage = (WebViewActionsMessage)activity.unusedScreenMap.get(getUrl());
        View actionsButton = activity.findViewById(R.id.actions_button);

        if (actionsMessage != null && !actionsMessage.actions.isEmpty())
        {
            activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        }
        else
        {
            activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        }
        
        actionsButton.setOnClickListener(new ObjectActionsClickListener(this));

        BaseAdapter adapter = new TopicsListAdapter(this);
        // A new label replaces the activity's bootErrorLabel on each show, starting with the
        // loading text.
        activity.bootErrorLabel = new TextView(activity.clientContext.getContext());
        activity.bootErrorLabel.setGravity(Gravity.CENTER);
        activity.bootErrorLabel.setTextSize(18.0f);
        activity.bootErrorLabel.setPadding(10, 5, 10, 5);
        activity.bootErrorLabel.setText(R.string.loading);
        this.listView.setAdapter(new EmptyViewListAdapter(adapter, activity.bootErrorLabel));
        this.listView.setOnItemClickListener(new TopicItemClickListener(this));
        this.listView.setOnItemLongClickListener(new TopicItemLongClickListener(this));
        this.listener = new RefreshAdapterCallback(this, adapter);
        // Registered after the adapter is set; onHidden removes this same instance, and each show
        // creates a new one.
        activity.forum.addFolderListener(this.listener);
        adapter.notifyDataSetChanged();
        this.listView.setSelection(this.scrollPosition);
    }

    @Override
    public void onHidden()
    {
        activity.forum.removeFolderListener(this.listener);
    }

    @Override
    public void onRefresh()
    {
        this.scrollPosition = 0;
    }

    @Override
    public String getUrl()
    {
        return "pmclient://topics?folderid=" + activity.topicId;
    }

    @Override
    public void onSelected(int position)
    {
    }

    @Override
    public void refresh()
    {
        // Show action button if there is at least one action in the actions list
        WebViewActionsMessage actionsMessage = (WebViewActionsMessage)activity.unusedScreenMap.get(getUrl());
        View actionsButton = activity.findViewById(R.id.actions_button);

        if (actionsMessage != null && !actionsMessage.actions.isEmpty())
        {
            activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        }
        else
        {
            // GONE here frees the button's space, whereas onShown uses INVISIBLE.
            activity.clientContext.setActionsButtonVisibility(View.GONE);
        }

        // Replaces the ObjectActionsClickListener set in onShown with an ItemActionsClickListener.
        actionsButton.setOnClickListener(new ItemActionsClickListener(this));

        // invalidate redraws the list, and requestLayout measures it again.
        this.listView.invalidate();
        this.listView.requestLayout();        
    }
}
