/*
 * Applies a BuyScreenInfo message to three pieces of state held by MafiaMain. It marks the message
 * as selected in buyScreens, builds a new shop screen from it, and stores it as the home location.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.BuyScreenInfo;

/**
 * Class that implements message handling for BuyScreenInfo messages.
 */
class BuyScreenInfoListener implements GruntListener {
    final MafiaMain main;

    BuyScreenInfoListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (BuyScreenInfo) message);
    }

    public void handle(GruntConnection connection, BuyScreenInfo message) {
        this.main.buyScreens.setSelected(message);
        // Replaces whatever shop screen object was held before with one built from this message.
        this.main.shopScreen = this.main.createScreenFor(message);
        this.main.homeData.homeLocation = message;
    }
}
