/*
 * Handles AddBuyScreenItem messages: onReceive casts the incoming message and hands it to handle,
 * which passes the message's screen id and settings to the client's buyScreens store through
 * prependItem. The connection argument is never used.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.AddBuyScreenItem;

/**
 * Class that implements message handling for AddBuyScreenItem messages.
 */
class AddBuyScreenItemListener implements GruntListener {
    final MafiaMain main;

    AddBuyScreenItemListener(MafiaMain main) {
        this.main = main;
    }

    /**
     * The cast throws ClassCastException if any message type other than AddBuyScreenItem is
     * delivered to this listener.
     */
    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (AddBuyScreenItem) message);
    }

    public void handle(GruntConnection connection, AddBuyScreenItem message) {
        this.main.buyScreens.prependItem(message.screenId, message.settings);
    }
}
