package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MarkFolderReadMessage;

/**
 * Class that implements message handling for MarkFolderReadMessage messages.
 */
class MarkFolderReadListener implements GruntListener {
    /**
     * Handles only MarkFolderReadMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    MarkFolderReadListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (MarkFolderReadMessage) message);
    }

    /**
     * Only the folder id from the message is used; the folder state finds the folder itself.
     */
    public void handle(GruntConnection connection, MarkFolderReadMessage message) {
        // Mark this folder as read
        this.main.forum.selectFolder(message.folderId);
    }
}
