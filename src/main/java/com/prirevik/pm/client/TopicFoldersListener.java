package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.TopicFoldersMessage;

/**
 * Class that implements message handling for TopicFoldersMessage messages.
 */
class TopicFoldersListener implements GruntListener {
    /**
     * Handles only TopicFoldersMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    TopicFoldersListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (TopicFoldersMessage) message);
    }

    /**
     * The whole message is handed over, so the folder state reads the folder list from it.
     */
    public void handle(GruntConnection connection, TopicFoldersMessage message) {
        // Set the list of topic folders
        this.main.forum.setFolders(message);
    }
}
