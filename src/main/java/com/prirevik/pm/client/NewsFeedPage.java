/*
 * Shows the updates tab of the social view as an expandable list with an empty-state text, and
 * keeps the scroll place across visits. onShown marks the middle tab as selected and calls the
 * feed's requestFeedCounts and addPrimaryItem. onHidden saves the first visible row, and onRefresh
 * resets it to 0.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prirevik.pm.client.ui.Callback;

class NewsFeedPage implements NavigationEntry
{
    final MafiaMain activity;
    private ExpandableListView listView;
    private TextView emptyView;
    private Callback observer;
    private int scrollPosition;    

    NewsFeedPage(MafiaMain activity)
    {
        this.activity = activity;
        this.scrollPosition = 0;
    }

    @Override
    public void onShown()
    {
        activity.showSocialView(R.layout.news_feed);

        View messages = activity.findViewById(R.id.social_messages);
        View updates = activity.findViewById(R.id.social_updates);
        View events = activity.findViewById(R.id.social_events);

        // Only the middle tab gets the selected background; the left and right tabs are drawn
        // unselected.
        messages.setBackgroundDrawable(activity.clientContext.getDrawable(R.drawable.tab_left_unselected));
        updates.setBackgroundDrawable(activity.clientContext.getDrawable(R.drawable.tab_middle_selected));
        events.setBackgroundDrawable(activity.clientContext.getDrawable(R.drawable.tab_right_unselected));
        
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);

        ((TextView)activity.findViewById(R.id.titlebar)).setText(R.string.title_items);
        this.listView = (ExpandableListView)activity.findViewById(R.id.list);
        this.emptyView = (TextView)activity.findViewById(R.id.empty);
        this.emptyView.setText((activity.clientContext.getText(R.string.social_no_updates)).toString());
        // The empty view shows the no-updates text while the list has no items.
        this.listView.setEmptyView(this.emptyView);
        
        activity.socialFeed.requestFeedCounts();
        activity.socialFeed.addPrimaryItem(observer);
        // An offset of 0 puts the saved row flush with the list's top edge.
        this.listView.setSelectionFromTop(this.scrollPosition, 0);
    }

    @Override
    public void onHidden()
    {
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
        return "pmclient://socialupdates";
    }

	@Override
	public void onSelected(int position) {
	}
}
