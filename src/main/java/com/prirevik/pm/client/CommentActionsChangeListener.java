package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.CommentActionsChange;

/**
 * Class that implements message handling for CommentActionsChange messages.
 */
class CommentActionsChangeListener implements GruntListener {
    /**
     * Handles only CommentActionsChange; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    CommentActionsChangeListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (CommentActionsChange) message);
    }

    /**
     * Comments are looked up by id, and the message's action list is applied to that comment.
     */
    public void handle(GruntConnection connection, CommentActionsChange message) {
        // Set the actions that are available on this comment
        this.main.forum.setPostItems(message.commentId, message.actions);
    }
}
