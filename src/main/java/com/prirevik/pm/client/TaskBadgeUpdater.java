/*
 * Badge listener that keeps the count badge on the menu bar's fourth item in step with the
 * profile's value1, showing the number when it is above zero and hiding the badge otherwise.
 * onShow and onUpdate run the same refresh, while onHide does nothing.
 */
package com.prirevik.pm.client;

import android.view.View;
import android.widget.LinearLayout;

import com.prirevik.pm.client.views.FormattedTextView;

class TaskBadgeUpdater implements BadgeListener {
    final MafiaMain activity;

    TaskBadgeUpdater(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        LinearLayout menuBar = (LinearLayout) this.activity.gameView.findViewById(R.id.menu_bar);
        // Index 3 is the fourth child of the menu bar, so this depends on the order of items in
        // the layout.
        View menuItemContainer = menuBar.getChildAt(3);
        FormattedTextView badge = (FormattedTextView) menuItemContainer.findViewById(R.id.num_indicator);

        // value1 is unboxed here, so a null value1 throws NullPointerException.
        if (this.activity.playerData.getProfile().value1.intValue() > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + this.activity.playerData.getProfile().value1);
        } else {
            badge.setVisibility(View.GONE);
        }

    }

    /**
     * PlayerEstateStore.setProfile calls this after rebuilding its skill index, so the badge
     * follows each new profile.
     */
    @Override
    public void onUpdate() {
        LinearLayout menuBar = (LinearLayout) this.activity.gameView.findViewById(R.id.menu_bar);
        View menuItemContainer = menuBar.getChildAt(3);
        FormattedTextView badge = (FormattedTextView) menuItemContainer.findViewById(R.id.num_indicator);

        if (this.activity.playerData.getProfile().value1.intValue() > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText("" + this.activity.playerData.getProfile().value1);
        } else {
            badge.setVisibility(View.GONE);
        }

    }
}
