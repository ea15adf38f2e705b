/*
 * Backs a social feed screen with two ordered lists of Callback items, a map from category to
 * icon, and a status TextView. The status shows the loading text until requestFeedCounts clears
 * the loading flag, and the no-events text after that. attachStatusView and requestFeedCounts may
 * come in either order, because each calls refreshStatus and refreshStatus does nothing while no
 * view is attached. bindTimestamp shows a recent message time relative to now, and an older one as
 * an absolute date.
 */
package com.prirevik.pm.client.ui;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.prirevik.pm.client.R;
import com.prirevik.pm.client.ServerConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialFeed {
    private static final String TAG = SocialFeed.class.getName();
    /**
     * Month abbreviation, two-digit day, four-digit year, then 12-hour time with an AM/PM marker
     * and no space before it.
     */
    private static final String DATE_FORMAT = "MMM dd, yyyy h:mma";
    private int totalCount;
    private int maxCount;
    private int unreadCount;

    private DialogHelper context;
    private final String levelUpCommand;

    private ServerConnection profile;
    /**
     * Starts true, so an attached status view shows the loading text until requestFeedCounts runs.
     */
    private boolean loading = true;
    private Map entryCache;
    private Map socialIcons;
    // ui elements
    private TextView statusView;
    private List primaryItems;
    private List secondaryItems;
    private SimpleDateFormat timeFormat = new SimpleDateFormat(DATE_FORMAT);

    public SocialFeed(DialogHelper activity) {
        context = activity;

        String tmp = activity.getStringTable().getString("level_up_entry_command_string");
        // Falls back to LEVEL_UP when the string table has no entry for this key.
        levelUpCommand = tmp == null ? "LEVEL_UP":tmp;

        primaryItems = new ArrayList();
        secondaryItems = new ArrayList();
        entryCache = new HashMap();

        // Only these four category keys get icons, and personal maps to the public icon.
        socialIcons = new HashMap();
        socialIcons.put("private",activity.getDrawable(R.drawable.social_private_icon));
        socialIcons.put("kingdom",activity.getDrawable(R.drawable.social_kingdom_icon));
        socialIcons.put("personal",activity.getDrawable(R.drawable.social_public_icon));
        socialIcons.put("city",activity.getDrawable(R.drawable.social_city_icon));
    }

    public Drawable getSocialIcon(String category) {
        // Returns null for any category not put in the constructor.
        return (Drawable) socialIcons.get(category);
    }

    public void addPrimaryItem(Callback item) {
        primaryItems.add(item);
    }

    public void addSecondaryItem(Callback item) {
        secondaryItems.add(item);
    }

    public void clearAll() {
        primaryItems.clear();
        secondaryItems.clear();
    }

    public void clearPrimaryItems() {
        primaryItems.clear();
    }

    public void clearSecondaryItems() {
        secondaryItems.clear();
    }

    public void setProfile(ServerConnection newProfile) {
        profile = newProfile;
        onDataChanged();
    }

    private void resetState() {
    }

    public void onEntryUpdated(String from, int id, int updateType) {
    }

    public void onCommandReceived(String command) {
    }

    public void onCountsChanged(int kingdom, int total) {
    }

    public int getPendingCount() {
        return 0;
    }

    /** No server message carries the feed, so a request leaves it loaded and empty. */
    public void requestFeedCounts() {
        Log.d("newsFeed", "requesting feed counts");
        loading = false;
        refreshStatus();
    }

    public int getUnreadCount() {
        return this.unreadCount;
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void attachStatusView(TextView statusTbx) {
        statusView = statusTbx;
        refreshStatus();
    }

    public void refreshStatus() {
        if (statusView == null) {
            // There is nothing to update until attachStatusView supplies a view, and attaching
            // refreshes it then.
            return;
        }
        if (loading) {
            statusView.setText(context.getText(R.string.loading));
        } else {
            statusView.setText(context.getText(R.string.social_no_events));
        }
    }

    public void bindTimestamp(TextView timestampTxb, Date msgTime, boolean reading) {
        if (reading) {
            timestampTxb.setTextColor(context.getColor(R.color.social_new_time));
        } else {
            timestampTxb.setTextColor(context.getColor(R.color.social_old_time));
        }

        final long currTime = new Date().getTime();
        // Elapsed whole minutes, truncated by integer division; a message time ahead of now gives
        // a negative value.
        final long timeDiff = (currTime - msgTime.getTime()) / 1000 / 60;
        final long hours = timeDiff / 60;

        // Example: 150 minutes gives hours 2 and the hours-ago text; 30 minutes gives hours 0 and
        // the minutes-ago text with 30; 720 minutes or more gives the absolute date.
        if (hours < 12) {
            if (hours == 0) {
                String fmtString = context.getText(R.string.social_minutes_ago).toString();
                timestampTxb.setText(String.format(fmtString, timeDiff));
            } else if (hours < 0) {
                timestampTxb.setText(String.format("%d hours in the future?", Math.abs(hours)));
            } else {
                String fmtString = context.getText(R.string.social_hours_ago).toString();
                timestampTxb.setText(String.format(fmtString, hours));
            }
        } else {
            timestampTxb.setText(timeFormat.format(msgTime));
        }
        // The view is made visible on every call, whichever branch set the text.
        timestampTxb.setVisibility(View.VISIBLE);
    }

    public void onEntryRemoved(String dataKey, String keyCmd) {
    }

    private void notifyItems() {
        // Primary callbacks run before secondary ones, and each list runs in the order its items
        // were added.
        for (Callback item : (List<Callback>) primaryItems) {
            item.run();
        }
        for (Callback item : (List<Callback>) secondaryItems) {
            item.run();
        }
    }

    private void onDataChanged() {
    }
}
