/*
 * Handles PlayerListsMessage messages by casting each incoming message and handing the whole
 * message to the player list model's setData. The connection argument is unused, and no other
 * client state is touched.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.PlayerListsMessage;

/**
 * Class that implements message handling for PlayerListsMessage messages.
 */
class PlayerListsListener implements GruntListener {
    final MafiaMain main;

    PlayerListsListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (PlayerListsMessage) message);
    }

    public void handle(GruntConnection connection, PlayerListsMessage message) {
        this.main.playerListModel.setData(message);
    }
}
