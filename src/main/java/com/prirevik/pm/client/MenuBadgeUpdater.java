/*
 * Retry callback that refreshes the badge on the menu bar's second item from the forum's total
 * unread count.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.LinearLayout;

import com.prirevik.pm.client.views.FormattedTextView;

class MenuBadgeUpdater implements RetryCallback {
    final MafiaMain activity;

    MenuBadgeUpdater(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void retry() {
        LinearLayout menuBar = (LinearLayout) this.activity.gameView.findViewById(R.id.menu_bar);
        // Index 1 is the second child of the menu bar, so this depends on the order of items in
        // the layout.
        View menuItemContainer = menuBar.getChildAt(1);
        FormattedTextView numberText = (FormattedTextView) menuItemContainer.findViewById(R.id.num_indicator);

        if (this.activity.forum.getTotalUnread() > 0) {
            numberText.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the count into display text.
            numberText.setText("" + this.activity.forum.getTotalUnread());
        } else {
            numberText.setVisibility(View.GONE);
        }

    }
}
