/*
 * Shows the comments of the topic in activity.commentsTopicId as a list in the side frame. onShown
 * builds the view, sets the actions button from the entry that activity.unusedScreenMap holds
 * under this page's URL, and registers a forum topic listener that onHidden removes. refresh
 * re-reads that entry and lays the list out again; it reads listView, so onShown must have run
 * first.
 */
package com.prirevik.pm.client;

import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevik.pm.client.messages.WebViewActionsMessage;

class CommentsPage implements Refreshable
{
    ListView listView;
    final MafiaMain activity;
    int selectedPosition;
    /**
     * Kept so that onHidden removes the same instance onShown registered; each show creates a new
     * one.
     */
    private VoidCallback listener;

    CommentsPage(MafiaMain activity)
    {
        this.activity = activity;
        this.selectedPosition = 0;
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.listview);
        this.listView = (ListView)activity.findViewById(R.id.list);
        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_comments);

        // Show action button if there is at least one action in the actions list
        WebViewActionsMessage actionsMessage = (WebViewActionsMessage)activity.unusedScreenMap.get(getUrl());
        View actionsButton = activity.findViewById(R.id.actions_button);

        if (actionsMessage != null && !actionsMessage.actions.isEmpty())
        {
            activity.clientContext.setActionsButtonVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the button's layout space, unlike the GONE that refresh uses.
            activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        }
        
        actionsButton.setOnClickListener(new MessageActionsButtonListener(this));

        BaseAdapter adapter = new CommentListAdapter(this);
        // A new label is stored on the activity on each show, starting with the loading text, so
        // code holding that field can change it later.
        activity.moreInfoLabel = new TextView(activity.clientContext.getContext());
        activity.moreInfoLabel.setGravity(Gravity.CENTER);
        activity.moreInfoLabel.setTextSize(18.0f);
        activity.moreInfoLabel.setPadding(10, 5, 10, 5);
        activity.moreInfoLabel.setText(R.string.loading);
        this.listView.setAdapter(new EmptyViewListAdapter(adapter, activity.moreInfoLabel));
        this.listView.setOnItemClickListener(new MessageItemClickListener(this));
        // The listener is handed the adapter and then joins the forum's topic listeners; the
        // notifyDataSetChanged call below draws any data already loaded.
        this.listener = new MessageListRefresher(this, adapter);
        activity.forum.addTopicListener(this.listener);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHidden()
    {
        activity.forum.removeTopicListener(this.listener);
    }

    @Override
    public void onRefresh()
    {
    }

    @Override
    public String getUrl()
    {
        return "pmclient://comments?topicid=" + activity.commentsTopicId;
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
            activity.clientContext.setActionsButtonVisibility(View.GONE);
        }

        actionsButton.setOnClickListener(new MessageActionsClickListener(this));

        // invalidate redraws the list, and requestLayout measures it again so rows follow changed
        // content.
        this.listView.invalidate();
        this.listView.requestLayout();        
    }
}
