/*
 * Shows the social events tab of the social view. onShown marks the events tab selected and the
 * other two unselected, and lets one empty label serve as both the feed's status view and the
 * list's empty view. It asks socialFeed to refresh its status and counts, then scrolls to the
 * saved row. onHidden saves the first visible row, and onRefresh resets the saved row to 0.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prirevik.pm.client.ui.Callback;

class NewsFeedScreen implements NavigationEntry {

    final MafiaMain activity;

    private Callback itemsFilter;
    private ExpandableListView feedList;
    private TextView emptyLabel;
    private int savedScrollPosition;

    NewsFeedScreen( MafiaMain activity ) {
        this.activity = activity;
        this.savedScrollPosition = 0;
    }

    public void onSelected( int position ) {}

    public void onShown() {
        activity.showSocialView(R.layout.news_feed);

        // The three tabs take left, middle and right drawables in that order; only the right one,
        // social_events, gets the selected drawable.
        View tab = (View) activity.findViewById( R.id.social_messages );
        tab.setBackgroundDrawable( activity.clientContext.getDrawable( R.drawable.tab_left_unselected) );
        tab = (View) activity.findViewById( R.id.social_updates );
        tab.setBackgroundDrawable( activity.clientContext.getDrawable( R.drawable.tab_middle_unselected) );
        tab = (View) activity.findViewById( R.id.social_events );
        tab.setBackgroundDrawable( activity.clientContext.getDrawable( R.drawable.tab_right_selected) );

        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);

        TextView titleBar = (TextView) activity.findViewById(R.id.titlebar);
        titleBar.setText(R.string.title_items);

        feedList = (ExpandableListView) activity.findViewById(R.id.list);
        emptyLabel = (TextView) activity.findViewById(R.id.empty);
        activity.socialFeed.attachStatusView(emptyLabel);
        // The same label goes to socialFeed and to the list, so the list shows it whenever its
        // adapter is empty.
        feedList.setEmptyView(emptyLabel);

        activity.socialFeed.refreshStatus();
        activity.socialFeed.requestFeedCounts();
        activity.socialFeed.addSecondaryItem( itemsFilter );

        // Offset 0 puts the saved row flush with the list's top. Only the row index is kept, so a
        // row that was half scrolled off comes back fully aligned.
        feedList.setSelectionFromTop(savedScrollPosition, 0);

    }

    public void onHidden() {
        savedScrollPosition = feedList.getFirstVisiblePosition();
    }

    public void onRefresh() {
        savedScrollPosition = 0;
    }

    public String getUrl() {
        return "pmclient://socialEvents";
    }

}
