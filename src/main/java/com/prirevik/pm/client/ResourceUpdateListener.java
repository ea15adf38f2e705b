/*
 * Handles ResourceUpdateMessage messages by casting each incoming message and passing it to
 * playerData.applyResourceUpdate, so the player state held by MafiaMain takes the server's update.
 * The connection argument is unused.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.ResourceUpdateMessage;

/**
 * Class that implements message handling for ResourceUpdateMessage messages.
 */
class ResourceUpdateListener implements GruntListener {
    final MafiaMain main;

    ResourceUpdateListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (ResourceUpdateMessage) message);
    }

    public void handle(GruntConnection connection, ResourceUpdateMessage message) {
        this.main.playerData.applyResourceUpdate(message);
    }
}
