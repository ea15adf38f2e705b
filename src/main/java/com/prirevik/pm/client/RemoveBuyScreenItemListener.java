/*
 * Handles RemoveBuyScreenItemMessage messages by casting each incoming message and passing its
 * screen id and item id to buyScreens.removeItem. This pairs with the prepend done for
 * AddBuyScreenItem messages.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.RemoveBuyScreenItemMessage;

/**
 * Class that implements message handling for RemoveBuyScreenItemMessage messages.
 */
class RemoveBuyScreenItemListener implements GruntListener {
    final MafiaMain main;

    RemoveBuyScreenItemListener(MafiaMain main) {
        this.main = main;
    }

    /**
     * The cast throws ClassCastException if any other message type reaches this listener.
     */
    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (RemoveBuyScreenItemMessage) message);
    }

    public void handle(GruntConnection connection, RemoveBuyScreenItemMessage message) {
        this.main.buyScreens.removeItem(message.screenId, message.itemId);
    }
}
