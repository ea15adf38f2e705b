package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.DeleteAllTopicsMessage;

/**
 * Class that implements message handling for DeleteAllTopicsMessage messages.
 */
class DeleteAllTopicsListener implements GruntListener {
    /**
     * Handles only DeleteAllTopicsMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    DeleteAllTopicsListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (DeleteAllTopicsMessage) message);
    }

    /**
     * The message's topic field picks which topics the folder state removes.
     */
    public void handle(GruntConnection connection, DeleteAllTopicsMessage message) {
        // Delete these topics
        this.main.forum.resetSelection(message.topic);
    }
}
