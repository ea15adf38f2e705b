/*
 * Handles TopicFolderActionsChange messages by casting each incoming message and passing its
 * folder id and action list to forum.setFolderItems. The connection argument is unused.
 */
package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.TopicFolderActionsChange;

/**
 * Class that implements message handling for TopicFolderActionsChange messages.
 */
class TopicFolderActionsChangeListener implements GruntListener {
    final MafiaMain main;

    TopicFolderActionsChangeListener(MafiaMain main) {
        this.main = main;
    }

    /**
     * The cast throws ClassCastException if another message type is delivered to this listener.
     */
    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (TopicFolderActionsChange) message);
    }

    public void handle(GruntConnection connection, TopicFolderActionsChange message) {
        this.main.forum.setFolderItems(message.folderId, message.actions);
    }
}
