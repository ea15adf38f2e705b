/*
 * Shows the message center frame with three tabs and opens one of them on each show. onShown calls
 * showTabs, which sets the three count badges and creates one ClickAction per tab, then runs the
 * action that tabIndex selects. onRefresh resets that choice and refreshes both tab screens held
 * on the activity.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.TextView;

class MessageCenterPage implements NavigationEntry
{
    private static final int TAB_MESSAGES = 0;
    private static final int TAB_UPDATES = 1;
    private static final int TAB_EVENTS = 2;
    /**
     * Not a tab of its own: any value outside 0 to 2, this one included, falls into the switch
     * default and opens the messages tab.
     */
    private static final int TAB_DEFAULT = 3;

    final MafiaMain activity;
    int tabIndex;

    MessageCenterPage(MafiaMain activity)
    {
        this.activity = activity;
        this.tabIndex = TAB_DEFAULT;
    }

    @Override
    public void onShown()
    {
        activity.showSideFrame(R.layout.message_center);
        activity.clientContext.setActionsButtonVisibility(View.INVISIBLE);
        // showTabs must run first because it creates the actions the switch indexes; array
        // positions 0, 1 and 2 match TAB_MESSAGES, TAB_UPDATES and TAB_EVENTS.
        ClickAction[] actions = showTabs();

        switch (tabIndex)
        {
            case TAB_MESSAGES:
                actions[0].performAction();
                break;
            case TAB_UPDATES:
                actions[1].performAction();
                break;
            case TAB_EVENTS:
                actions[2].performAction();
                break;
            default:
                tabIndex = TAB_DEFAULT;
                actions[0].performAction();                
        }
    }

    /**
     * Binds the tab strip on show (its badges and its three tab actions); a tab's screen shows
     * under it.
     */
    ClickAction[] showTabs()
    {
        TextView messagesTab = (TextView)activity.findViewById(R.id.social_messages);
        TextView updatesTab = (TextView)activity.findViewById(R.id.social_updates);
        TextView eventsTab = (TextView)activity.findViewById(R.id.social_events);

        TextView numUpdates = (TextView)activity.findViewById(R.id.social_num_updates);
        TextView numEvents = (TextView)activity.findViewById(R.id.social_num_events);
        TextView numMessages = (TextView)activity.findViewById(R.id.social_num_messages);

        // For example, 5 unread updates shows the badge with 5, while 0 sets it GONE so it takes
        // no space. The events and messages badges follow the same rule, using the feed's total
        // count and the forum's unread total.
        if (activity.socialFeed.getUnreadCount() > 0)
        {
            numUpdates.setVisibility(TextView.VISIBLE);
            numUpdates.setText(Integer.toString(activity.socialFeed.getUnreadCount()));
        }
        else
        {
            numUpdates.setVisibility(TextView.GONE);
        }
        
        if (activity.socialFeed.getTotalCount() > 0)
        {
            numEvents.setVisibility(TextView.VISIBLE);
            numEvents.setText(Integer.toString(activity.socialFeed.getTotalCount()));
        }
        else
        {
            numEvents.setVisibility(TextView.GONE);
        }
        
        if (activity.forum.getTotalUnread() > 0)
        {
            numMessages.setVisibility(TextView.VISIBLE);
            numMessages.setText(Integer.toString(activity.forum.getTotalUnread()));
        }
        else
        {
            numMessages.setVisibility(TextView.GONE);
        }
        
        // Each listener receives all three tab views, and each show installs new listeners in
        // place of the earlier ones.
        ClickAction action0 = new TabSelectionUpdater(this, messagesTab, updatesTab, eventsTab);
        messagesTab.setOnClickListener(action0);
        ClickAction action1 = new TabOneClickListener(this, messagesTab, updatesTab, eventsTab);
        updatesTab.setOnClickListener(action1);
        ClickAction action2 = new TabTwoClickListener(this, messagesTab, updatesTab, eventsTab);
        eventsTab.setOnClickListener(action2);
        return new ClickAction[] { action0, action1, action2 };
    }

    @Override
    public void onHidden()
    {
    }

    @Override
    public void onRefresh()
    {
        // Resets to TAB_DEFAULT, so the next show opens the messages tab.
        this.tabIndex = TAB_DEFAULT;
        activity.tabTwoScreen.onRefresh();
        activity.tabOneScreen.onRefresh();
    }

	@Override
	public String getUrl() {
		return "pmclient://social_center";
	}

	@Override
	public void onSelected(int position) {
	}
}
