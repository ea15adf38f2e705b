package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ViewUrlMessage;

/**
 * Class that implements message handling for ViewUrlMessage messages.
 */
class ViewUrlListener implements GruntListener {
    /**
     * Handles only ViewUrlMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    ViewUrlListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (ViewUrlMessage) message);
    }

    /**
     * The server's URL is passed on to the main activity as a status change.
     */
    public void handle(GruntConnection connection, ViewUrlMessage message) {
        this.main.onStatusChanged(message.url);
    }
}
