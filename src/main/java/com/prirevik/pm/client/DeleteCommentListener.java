package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.DeleteCommentMessage;

/**
 * Class that implements message handling for DeleteCommentMessage messages.
 */
class DeleteCommentListener implements GruntListener {
    /**
     * Handles only DeleteCommentMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    DeleteCommentListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (DeleteCommentMessage) message);
    }

    /**
     * The message's comment field picks which comment the folder state removes.
     */
    public void handle(GruntConnection connection, DeleteCommentMessage message) {
        // Delete this comment
        this.main.forum.removePost(message.comment);
    }
}
