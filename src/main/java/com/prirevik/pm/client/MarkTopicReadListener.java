package com.prirevik.pm.client;

import com.prirevik.grunt.translate.GruntConnection;
import com.prirevik.grunt.translate.GruntListener;
import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.pm.client.messages.MarkTopicRead;

/**
 * Class that implements message handling for MarkTopicRead messages.
 */
class MarkTopicReadListener implements GruntListener {
    /**
     * Handles only MarkTopicRead; any other message type reaching onReceive throws
     * ClassCastException.
     */
    final MafiaMain main;

    MarkTopicReadListener(MafiaMain main) {
        this.main = main;
    }

    @Override
    public void onReceive(GruntConnection connection, GruntMessage message) {
        // Delegate this message to the appropriate handler
        handle(connection, (MarkTopicRead) message);
    }

    /**
     * Only the topic id from the message is used; the folder state finds the topic itself.
     */
    public void handle(GruntConnection connection, MarkTopicRead message) {
        // Mark this topic as read.
        this.main.forum.selectTopic(message.topicId);
    }
}
