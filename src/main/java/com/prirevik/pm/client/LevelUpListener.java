/*
 * Answers a yes/no prompt. Only a confirmed result posts a LEVEL_UP event carrying the player's
 * level and name, read when the answer arrives; declining or cancelling does nothing.
 */
package com.prirevik.pm.client;

import com.prirevik.pm.client.ui.BooleanCallback;

class LevelUpListener implements BooleanCallback {
    final PrimaryActionClickListener owner;

    LevelUpListener(final PrimaryActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onResult(final boolean confirmed) {
        if (confirmed) {
            this.owner.activity.postEvent("LEVEL_UP", this.owner.activity.playerData.getLevel(), null, this.owner.activity.playerData.getName());
        }
    }
}
