package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.DeleteTopicMessage;

/**
 * Class that implements message handling for DeleteTopicMessage messages.
 */
class DeleteTopicListener implements GruntListener {
    /**
     * Handles only DeleteTopicMessage; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    DeleteTopicListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (DeleteTopicMessage) message);
    }

    /**
     * Only the topic id from the message is used to find the topic to remove.
     */
    public void handle(GruntConnection connection, DeleteTopicMessage message) {
        // Delete this topic
        this.main.forum.removeTopic(message.topicId);
    }
}
