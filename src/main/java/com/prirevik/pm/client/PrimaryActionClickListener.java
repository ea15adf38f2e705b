/*
 * Primary button handler with three cases: it runs the primary action when the page stack has
 * pages; otherwise, if XP equals energy, it asks a yes/no level-up question; otherwise it opens
 * the shop screen.
 */
package com.prirevik.pm.client;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
    final MafiaMain activity;

    PrimaryActionClickListener(MafiaMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.pageStack.hasPages()) {
            this.activity.primaryAction.performAction();
        } else if (this.activity.playerData.getXp() == this.activity.playerData.getEnergy()) {
            // levelUpText is a format string filled with the next level; for example, level 4
            // shows 5.
            String dataBoxString = String.format(this.activity.levelUpText, Integer.valueOf(this.activity.playerData.getLevel() + 1));
            this.activity.clientContext.showYesNoDialog(dataBoxString, false, new LevelUpListener(this));
        } else {
            this.activity.pushScreen(this.activity.shopScreen, true);
        }

    }
}
