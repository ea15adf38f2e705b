package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.Notification2;

/**
 * Class that implements message handling for Notification2 messages.
 */
class NotificationListener implements GruntListener {
    /**
     * Runs server notifications now, or holds them until their screen is shown.
     */
    final MafiaMain main;

    NotificationListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (Notification2) message);
    }

    public void handle(GruntConnection connection, Notification2 message) {
        // peek may return null when no screen is shown; currentUrl is then null.
        NavigationEntry topEntry = this.main.screenStack.peek();
        String currentUrl = topEntry != null ? topEntry.getUrl() : null;
        // An empty reason runs the action at once. A non-empty reason runs only if it equals the
        // top screen's URL. With no screen shown, every non-empty reason is deferred.
        if(message.reason.length() > 0 && !message.reason.equals(currentUrl)) {
            // The message names a screen that isn't the current one,
            // so keep it in the pending action list for now.
            this.main.pendingActions.add(message);
        } else {
            this.main.handleServerAction(message);
        }
    }
}
