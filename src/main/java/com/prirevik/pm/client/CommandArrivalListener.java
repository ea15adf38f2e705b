package com.prirevik.pm.client;

import com.prirevik.pm.client.messages.ActionMessage;

/**
 * Run when the player's character has walked within range of a command's target; issues the
 * command again, which now goes straight to the server.
 */
class CommandArrivalListener implements Runnable {
    final MapCharacterOverlay owner;
    final ActionMessage action;
    final String targetId;
    final String callback;
    final Integer speedup;

    CommandArrivalListener(MapCharacterOverlay owner, ActionMessage action, String targetId, String callback, Integer speedup) {
        this.owner = owner;
        this.action = action;
        this.targetId = targetId;
        this.callback = callback;
        this.speedup = speedup;
    }

    @Override
    public void run() {
        owner.onCommandIssued(action, targetId, callback, speedup);
    }
}
