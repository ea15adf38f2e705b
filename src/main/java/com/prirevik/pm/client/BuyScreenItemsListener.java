/*
 * Handles BuyScreenItemsMessage messages by casting each incoming message and passing its title
 * and item list to buyScreens.putList. The connection argument is unused.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.BuyScreenItemsMessage;

/**
 * Class that implements message handling for BuyScreenItemsMessage messages.
 */
class BuyScreenItemsListener implements GruntListener {
    final MafiaMain main;

    BuyScreenItemsListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (BuyScreenItemsMessage) message);
    }

    public void handle(GruntConnection connection, BuyScreenItemsMessage message) {
        // Here the list is passed with the message title, not a screen id as the add and remove
        // item handlers use.
        this.main.buyScreens.putList(message.title, message.items);
    }
}
