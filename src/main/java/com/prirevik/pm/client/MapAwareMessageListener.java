/*
 * Routes each incoming ChatMessage. If the screen on top of the navigation stack is the one named
 * by the recipient, the chat is shown at once. Otherwise it is dispatched together with a
 * ResponseRunnable. Messages whose recipient is "MAP" are also passed to the map screen when one
 * exists.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ChatMessage;

/**
 * Handles chat messages and also passes those for the map on to the map screen.
 */
class MapAwareMessageListener implements GruntListener {
    final MafiaMain main;

    MapAwareMessageListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (ChatMessage) message);
    }

    public void handle(GruntConnection connection, ChatMessage message) {
        NavigationEntry topEntry = this.main.screenStack.peek();
        if(topEntry == this.main.getScreenByName(message.recipient)) {
            this.main.chatManager.showChat(message);
        } else {
            this.main.chatManager.dispatchChat(message,
                    new ResponseRunnable(this, message));
        }

        // This check runs after either branch above, and the null test skips the map hand-off when
        // no map screen is set.
        if(message.recipient.equals("MAP") && this.main.mapScreen != null) {
            this.main.mapScreen.onMapMessage(message);
        }
    }
}
